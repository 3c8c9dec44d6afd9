/*
 * Plain mutable holder for an app's label, version, package name and install time.
 */
package unnamed;

class AppDetails
{
    String appLabel;
    String appVersion;
    String packageName;
    long installTime;

    AppDetails() {}
}

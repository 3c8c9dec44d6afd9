// Stand-in for the Unity Ads SDK's answer to a show request (the SDK, an ad service, is not rebuilt).
package unnamed;

public enum ShowResult {
    OK, ERROR
}

// Stand-in for the YouAppi ad service client (not served): why a native ad load failed.
package unnamed;

public enum AdLoadError {
    NO_FILL, NO_TOKEN, NETWORK_TIMEOUT, NETWORK_FAILED, OTHER
}

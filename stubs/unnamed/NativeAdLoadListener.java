// Stand-in for the YouAppi ad service client (not served): the result of a native ad request.
package unnamed;

public interface NativeAdLoadListener {
    void onLoaded(NativeAdLoader loader);

    void onLoadFailed(Exception e, AdLoadError errorCode);
}

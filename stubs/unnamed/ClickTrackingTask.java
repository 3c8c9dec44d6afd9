// Stand-in for the YouAppi ad service client (not served): the tracking url is not called; the
// handler gets the loader as the request task gives it.
package unnamed;

public class ClickTrackingTask extends AdRequestTask {
    public ClickTrackingTask(NativeAdLoader loader, String url, NativeAdLoader.ResponseHandler handler) {
        super(loader, url, null, handler);
    }
}

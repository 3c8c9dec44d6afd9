// Stand-in for the YouAppi ad service client (not served): the tracking url is not called.
package unnamed;

import android.os.AsyncTask;

public class ClickTrackingTask extends AsyncTask<Void, Void, Void> {
    private final NativeAdLoader loader;
    private final NativeAdLoader.ResponseHandler handler;

    public ClickTrackingTask(NativeAdLoader loader, String url, NativeAdLoader.ResponseHandler handler) {
        this.loader = loader;
        this.handler = handler;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        handler.handle(loader);
    }
}

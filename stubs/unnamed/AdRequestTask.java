// Stand-in for the YouAppi ad service client (not served): the request is not sent; the
// handler gets the loader as if the service had answered.
package unnamed;

import android.os.AsyncTask;

public class AdRequestTask extends AsyncTask<Void, Void, Void> {
    private final NativeAdLoader loader;
    private final NativeAdLoader.ResponseHandler handler;

    public AdRequestTask(NativeAdLoader loader, String url, String body, NativeAdLoader.ResponseHandler handler) {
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

package com.welvatro.gammasspsdk.connection;

import android.os.AsyncTask;

import com.welvatro.gammasspsdk.internal.RequestBundle;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

/** Runs one request off the main thread: the subclass's fetch fills the bundle, the callback gets it on the main thread. */
public abstract class RequestTask extends AsyncTask<RequestBundle, Void, RequestBundle> {
    final TaskCallback callback;

    protected RequestTask(TaskCallback callback) {
        this.callback = callback;
    }

    protected abstract boolean fetch(RequestBundle request);

    /** Downloads url into output (posting body when given, with the bundle's "KeyRequestHeader" headers); returns a ConnectionStatus ordinal. */
    @SuppressWarnings("unchecked")
    protected int transfer(String url, OutputStream output, String body, RequestBundle request) {
        if (url == null || output == null) return ConnectionStatus.ConnectionInvalidInput.ordinal();
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            Object headers = request == null ? null : request.getObject("KeyRequestHeader");
            if (headers instanceof Map)
                for (Map.Entry<String, String> e : ((Map<String, String>) headers).entrySet()) c.setRequestProperty(e.getKey(), e.getValue());
            if (body != null) {
                c.setDoOutput(true);
                c.getOutputStream().write(body.getBytes("UTF-8"));
            }
            if (c.getResponseCode() / 100 != 2) return ConnectionStatus.ConnectionFailed.ordinal();
            InputStream in = c.getInputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) output.write(buf, 0, n);
            in.close();
            return ConnectionStatus.ConnectionSuccess.ordinal();
        } catch (MalformedURLException e) {
            return ConnectionStatus.ConnectionMalformedURL.ordinal();
        } catch (SocketTimeoutException e) {
            return ConnectionStatus.ConnectionTimedOut.ordinal();
        } catch (Exception e) {
            if (request != null) request.setString("ResponseData", e.getMessage());
            return ConnectionStatus.ConnectionFailed.ordinal();
        } finally {
            if (c != null) c.disconnect();
        }
    }

    @Override
    protected RequestBundle doInBackground(RequestBundle... params) {
        RequestBundle request = params[0];
        request.setInt("ResponseResult", ConnectionStatus.GeneralError.ordinal());
        fetch(request);
        return request;
    }

    @Override
    protected void onPostExecute(RequestBundle result) {
        if (callback != null) callback.onTaskComplete(this, result);
    }
}

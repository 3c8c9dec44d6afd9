/*
 * Performs HTTP GET requests with Apache HttpClient for the HttpConnection interface, keeping
 * request headers, an optional connection timeout and an abort flag between calls. Callers set
 * headers and the timeout, then call openStream. It builds the request from the header map,
 * executes it on a new DefaultHttpClient and returns the body wrapped in ResponseStream. Only
 * after that are the status code and response headers available. abort may come from another
 * thread, and it synchronizes on the instance just as the request setup in openStream does. So an
 * abort either stops a request before it starts or aborts the one already published.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import com.obrorio.android.http.HttpConnection;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;

public final class HttpTransport implements HttpConnection {
    /**
     * Milliseconds. A null or non-positive value leaves the client's default connection timeout in
     * place.
     */
    private Long httpTimeout;
    private Header[] responseHeaders;
    private Map headers = new HashMap();
    private HttpGet request;
    private Integer statusCode;
    private Logger5 logger = Logger5.getRoot().forObject(this);
    /**
     * Never reset to false, so once abort has run, every later openStream call throws
     * ConnectionException.
     */
    private AtomicBoolean aborted = new AtomicBoolean(false);

    @Override
    public final void abort() {
        synchronized (this) {
            this.logger.debug("abort");
            this.aborted.set(true);
            // request is null before the first openStream. In that case only the flag is set, and
            // openStream checks it.
            if (this.request != null) {
                this.logger.debug("abort the request");
                this.request.abort();
            }
        }
    }

    @Override
    public final void setTimeout(long timeout) {
        this.httpTimeout = Long.valueOf(timeout);
        this.logger.debug("setHttpTimeout");
        this.logger.logKeyValue("timeout", Long.valueOf(timeout));
    }

    @Override
    public final void removeHeader(String name) {
        this.headers.remove(name);
        this.logger.logKeyValue("delete header", name);
    }

    @Override
    public final void setHeader(String name, String value) {
        this.headers.put(name, value);
        this.logger.debug("addRequestHeader");
        this.logger.logKeyValue(name, value);
    }

    @Override
    public final void setUserAgent(String userAgent) {
        setHeader("User-Agent", userAgent);
    }

    @Override
    public final void close2() {
        // Closing is the same as aborting, so the instance can't serve any further request
        // afterwards.
        abort();
    }

    @Override
    public final int getResponseCode() {
        // statusCode is set only when openStream returns a stream. A failed call leaves it unset,
        // or still holding an earlier request's code.
        if (this.statusCode == null) {
            throw new IllegalStateException("must be called after get");
        }
        return this.statusCode.intValue();
    }

    @Override
    public final InputStream openStream(String uri) throws ConnectionException, IOException {
        HttpEntity httpEntity;
        this.logger.debug("get");
        this.logger.debug("url: " + uri);
        synchronized (this) {
            if (this.aborted.get()) {
                throw new ConnectionException("");
            }
            // Storing the request under the lock lets abort() reach it while execute below is
            // blocking.
            this.request = new HttpGet(uri);
            Iterator it = this.headers.entrySet().iterator();
            while (it.hasNext()) {
                java.util.Map.Entry entry = (java.util.Map.Entry) it.next();
                this.request.addHeader((String) entry.getKey(), (String) entry.getValue());
            }
        }
        // A new client is created for each call, and the timeout set below applies only to that
        // client.
        org.apache.http.impl.client.DefaultHttpClient defaultHttpClient = new org.apache.http.impl.client.DefaultHttpClient();
        if (this.httpTimeout != null && this.httpTimeout.longValue() > 0) {
            // intValue truncates the long value, which is used as milliseconds.
            HttpConnectionParams.setConnectionTimeout(defaultHttpClient.getParams(), this.httpTimeout.intValue());
        }
        ResponseStream responseStream = null;

        try {
            HttpResponse httpResponse = defaultHttpClient.execute(this.request);
            httpEntity = httpResponse.getEntity();
            InputStream content = httpEntity.getContent();
            responseStream = new ResponseStream(content, httpResponse);
            this.responseHeaders = httpResponse.getAllHeaders();
            this.statusCode = Integer.valueOf(httpResponse.getStatusLine().getStatusCode());
            return responseStream;
        } catch (IOException ex) {
            if (responseStream != null) {
                IoUtils.closeQuietly(responseStream);
            }
            // An IOException caused by abort is reported as ConnectionException, so callers can
            // tell a deliberate abort from a network failure. DownloadTask3 logs that case as
            // aborted.
            if (!this.aborted.get()) {
                throw ex;
            } else {
                this.logger.debug("aborted, close the stream");
                throw new ConnectionException(ex);
            }
        }
    }

    /**
     * Passes every read, skip and mark through to the entity content. On close, it also lets the
     * response entity release its resources.
     */
    static final class ResponseStream extends InputStream {
        private final InputStream stream;
        private final HttpResponse response;

        public ResponseStream(InputStream stream, HttpResponse response) {
            this.stream = stream;
            this.response = response;
        }

        @Override
        public final int available() throws IOException {
            return this.stream.available();
        }

        @Override
        public final void close() throws IOException {
            try {
                // The content is closed first. The finally then consumes the rest of the entity
                // even if that close throws, and it swallows errors from consumeContent so that
                // any close exception is the one that propagates.
                this.stream.close();
            } finally {
                try {
                    if (this.response.getEntity() != null) {
                        this.response.getEntity().consumeContent();
                    }
                } catch (IOException ignored) {
                }
            }
        }

        @Override
        public final void mark(int readLimit) {
            this.stream.mark(readLimit);
        }

        @Override
        public final boolean markSupported() {
            return this.stream.markSupported();
        }

        @Override
        public final int read() throws IOException {
            return this.stream.read();
        }

        @Override
        public final int read(byte[] buffer) throws IOException {
            return this.stream.read(buffer);
        }

        @Override
        public final int read(byte[] buffer, int offset, int length) throws IOException {
            return this.stream.read(buffer, offset, length);
        }

        @Override
        public final synchronized void reset() throws IOException {
            this.stream.reset();
        }

        @Override
        public final long skip(long count) throws IOException {
            return this.stream.skip(count);
        }
    }

}

/*
 * Builds OkHttp clients whose interceptor adds an Authorization header from an AccessToken and can
 * append extra key=value pairs to every request body. Dev builds get a hostname verifier that
 * defers to the platform default, and debug mode adds Stetho and full-body logging.
 * ParamRequestBody wraps the original body and writes the pairs after it, reporting a length that
 * includes them. readBodyString reads a response body to a String.
 */
package unnamed;

import android.util.Pair;

import co.draretec.model.AccessToken;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;
import okio.BufferedSink;

public final class HttpClientFactory {    
    public static OkHttpClient createClient(AccessToken token) {
        return createClient(token, null);
    }
    
    public static OkHttpClient createClient(final AccessToken token, final List<Pair<String, String>> params) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();        
        if(BuildFlags.devBuild) {
            // Delegates to HttpsURLConnection's default verifier, keeping the standard host name
            // check.
            builder.hostnameVerifier((hn, s) -> verifyHostname(hn, s));
        }

        if(FeatureFlags.debugMode) {
            // BODY level logs headers and full bodies; since this interceptor is added before the
            // auth interceptor, it sees each request without the Authorization header, while the
            // Stetho network interceptor sees the final one.
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addNetworkInterceptor(new StethoInterceptor());
            builder.addInterceptor(interceptor);
        }
        builder.addInterceptor((chain) -> authorizeChain(token, params, chain));
        return builder.build();
    }
    
    private static boolean verifyHostname(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
    
    private static Response authorizeChain(AccessToken token, List params, Interceptor.Chain chain) throws IOException 
    {
        Response res;
        try { 
            Request request; 
            // A null token leaves the request as it came; otherwise the header is "<type>
            // <token>", e.g. "Bearer abc", replacing any Authorization header already set.
            if(token != null) {
                Request origReq = chain.request();

                request = origReq.newBuilder()
                            .header("Authorization", token.getTokenType() + " " + token.getAccessToken())
                            .method(origReq.method(), origReq.body())
                            .build();
            } else {
                request = chain.request();
            }
            
            // With params, the request is rebuilt as a POST whatever its original method, carrying
            // the wrapped body.
            if(params != null) {
                ParamRequestBody rb = new ParamRequestBody(request.body(), params);
                request = request.newBuilder().post(rb).url(request.url()).build();
            }

            res = chain.proceed(request);
        } catch(IOException e) {
            // Any I/O failure is rethrown wrapped in a new IOException.
            throw new IOException(e);
        }        
        return res;
    }    
    
    // Appends "&key=value" pairs after the wrapped body
    final static class ParamRequestBody extends RequestBody {
        final RequestBody body;
        final String paramString;
                
        /**
         * For body "x=9" and params [("a","1"),("b","2")] the written body is "x=9&a=1&b=2"; a
         * null body becomes an empty one, giving "&a=1&b=2". Keys and values are joined as given.
         */
        ParamRequestBody(RequestBody body, List<Pair<String, String>> params) {
            this.body = body != null ? body : RequestBody.create(null, new byte[0]);
            StringBuilder paramStringBuilder = new StringBuilder();
            for(Pair<String, String> param : params) {
                paramStringBuilder.append("&" + param.first + "=" + param.second);
            } 
            this.paramString = paramStringBuilder.toString();
        }
        
        @Override 
        public final long contentLength() throws IOException {  
            // Counts the UTF-8 bytes of paramString, matching what writeTo writes.
            return this.body.contentLength() + this.paramString.getBytes(Charset.forName("UTF-8")).length;
        } 

        @Override 
        public final MediaType contentType() {  
            // Keeps the wrapped body's media type, which is null for the empty body made in the
            // constructor.
            return this.body.contentType();  
        }

        @Override 
        public final void writeTo(BufferedSink sink) throws IOException {  
            // Body first, then the pairs, in the same order contentLength counts them.
            this.body.writeTo(sink);  
            sink.writeString(paramString, Charset.forName("UTF-8"));  
        }        
    }
    
    /**
     * Returns null on any failure; string() consumes the body, so a body can be read this way only
     * once.
     */
    public static String readBodyString(final ResponseBody body) {
        String result = null;
        try {
            result = body.string();
            body.close();
        } catch (Exception e) {
            result = null;
        }
        return result;
    }    
}

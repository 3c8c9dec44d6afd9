package unnamed;

/** A request with a JSON body whose JSON answer is read into a T (fields named by JsonField). */
final class TypedJsonRequest<T> extends ApiRequest {
    private final Class<T> type;
    private final String body;
    private final ApiRequest.Listener<T> listener;
    private final ApiRequest.ErrorListener errorListener;

    TypedJsonRequest(int method, String url, Class<T> type, String body, ApiRequest.Listener<T> listener, ApiRequest.ErrorListener errorListener) {
        super(method, url);
        this.type = type;
        this.body = body;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    @Override
    String getBody() {
        return body;
    }

    @Override
    void deliverResponse(String response) {
        T value;
        try {
            value = EncoderContext.getInstance().gson.fromJson(response, type);
        } catch (RuntimeException e) {
            deliverError(e);
            return;
        }
        if (listener != null) {
            listener.onResponse(value);
        }
    }

    @Override
    void deliverError(Exception error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}

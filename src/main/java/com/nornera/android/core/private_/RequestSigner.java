package com.nornera.android.core.private_;

/** Prepares a request for execution with its context and returns the connection that runs it. */
final class RequestSigner {

    private RequestSigner() {
    }

    static AdFragmentBase create(HttpRequest request, RequestContext context) {
        if (context != null && context.getSdkInfo() != null) {
            request.addHeader("User-Agent", context.getSdkInfo().toString());
        }
        return new AdFragmentBase(request);
    }
}

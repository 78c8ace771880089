// Stand-in for the OkGo HTTP library's response: only the members this app calls.
package com.lzy.okgo.model;

import okhttp3.Call;

/** The outcome of one request: the converted body (null on failure), the okhttp call and response. */
public class Response<T> {
    private final T body;
    private final Call rawCall;
    private final okhttp3.Response rawResponse;

    /**
     * Failures keep no exception here, whereas OkGo's Response also carries the one that ended the
     * request.
     */
    public Response(T body, Call rawCall, okhttp3.Response rawResponse) {
        this.body = body;
        this.rawCall = rawCall;
        this.rawResponse = rawResponse;
    }

    public T body() {
        return body;
    }

    public Call getRawCall() {
        return rawCall;
    }

    public okhttp3.Response getRawResponse() {
        return rawResponse;
    }
}

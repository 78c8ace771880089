// Stand-in for the OkGo HTTP library's callback base: only the members this app calls.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/**
 * Turns a successful okhttp response into the body (on the network thread); the other methods
 * run on the main thread: onSuccess or onError, then onFinish, once per request.
 */
public abstract class Callback<T> {
    public abstract T convertResponse(okhttp3.Response response) throws Exception;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }
}

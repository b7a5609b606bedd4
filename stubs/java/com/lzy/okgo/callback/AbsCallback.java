/*
 * Stand-in for the OkGo HTTP library's callback (not served by any registry): it receives the
 * reply body on the main thread.
 */
package com.lzy.okgo.callback;

public abstract class AbsCallback {
    public abstract void onSuccess(String body);

    public void onError(Exception e) {
    }
}

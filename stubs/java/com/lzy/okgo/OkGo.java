/*
 * Stand-in for the OkGo HTTP library (not served by any registry): only what the app calls,
 * handing the work on to okhttp3.
 */
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

public class OkGo {
    public static GetRequest get(String url) {
        return new GetRequest(url);
    }
}

// Stand-in for RxVolley 1.1.x (com.kymjs.rxvolley) HttpCallback under the obfuscated name a.c the app calls:
// a(String) = onSuccess.
package com.kymjs.rxvolley.a;

import com.kymjs.rxvolley.client.HttpCallback;

public abstract class c extends HttpCallback {

    /** onSuccess(String). */
    public void a(String t) {
    }

    @Override
    public final void onSuccess(String t) {
        a(t);
    }
}

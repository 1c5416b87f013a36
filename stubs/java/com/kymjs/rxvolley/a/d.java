// Stand-in for RxVolley 1.1.x (com.kymjs.rxvolley) HttpParams under the obfuscated name a.d the app calls:
// a(String) = putJsonParams.
package com.kymjs.rxvolley.a;

import com.kymjs.rxvolley.client.HttpParams;

public class d extends HttpParams {

    /** putJsonParams(String). */
    public void a(String json) {
        putJsonParams(json);
    }
}

// Stand-in for RxVolley 1.1.x (com.kymjs.rxvolley) RxVolley under the obfuscated name a_2 the app calls:
// a(url, params, callback) = post.
package com.kymjs.rxvolley;

import com.kymjs.rxvolley.a.c;
import com.kymjs.rxvolley.a.d;

public final class a_2 {

    private a_2() {
    }

    /** post(url, params, callback). */
    public static void a(String url, d params, c callback) {
        RxVolley.a(url, params, callback);
    }
}

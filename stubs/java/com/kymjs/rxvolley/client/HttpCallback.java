// Stand-in for RxVolley 1.1.x (com.kymjs.rxvolley) HttpCallback: gets the response body on the main thread.
package com.kymjs.rxvolley.client;

public abstract class HttpCallback {

    public void onSuccess(String t) {
    }

    public void onFailure(int errorNo, String strMsg) {
    }
}

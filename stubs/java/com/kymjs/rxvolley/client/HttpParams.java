// Stand-in for RxVolley 1.1.x (com.kymjs.rxvolley) HttpParams: holds the JSON request body.
package com.kymjs.rxvolley.client;

public class HttpParams {

    private String jsonParams;

    public void putJsonParams(String json) {
        this.jsonParams = json;
    }

    public String getJsonParams() {
        return jsonParams;
    }
}

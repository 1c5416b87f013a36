// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud) RecognizerResult: the JSON text of one result.
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}

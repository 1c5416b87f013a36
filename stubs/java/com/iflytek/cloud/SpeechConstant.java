// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud) SpeechConstant: the parameter key the app uses.
package com.iflytek.cloud;

public class SpeechConstant {

    public static final String APPID = "appid";
}

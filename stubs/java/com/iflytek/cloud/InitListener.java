// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud) InitListener: code 0 means ready.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}

/* Stand-in for iFlytek's init listener (com.iflytek.cloud): the engine's set-up result. */
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}

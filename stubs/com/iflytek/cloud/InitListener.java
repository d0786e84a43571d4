// Stand-in for iFlytek speech (com.iflytek.cloud, plain): no speech engine here; listening is refused.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}

// Stand-in for iFlytek speech (com.iflytek.cloud, plain): no speech engine here; listening is refused.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String result;

    public RecognizerResult(String result) {
        this.result = result;
    }

    public String getResultString() {
        return result;
    }
}

/*
 * Callback with two outcomes: success receives a JSON string, failure receives nothing.
 */
package com.bc.shuifu.request;

public interface RequestResultListener {
    void onSuccess(String json);

    void onFailed();
}

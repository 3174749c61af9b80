/*
 * Stand-in for the vendor's HTTP library: receives the response body, or the error.
 */
package com.sunmilib.listener;

public interface OriginResponseCallback {
    void onSuccess(String data);

    void onFail(Throwable e);
}

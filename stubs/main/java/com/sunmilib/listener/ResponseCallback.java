/*
 * Stand-in for the vendor's HTTP library: RESPONSE marks a response bean.
 */
package com.sunmilib.listener;

public interface ResponseCallback {
    interface RESPONSE {
    }
}

/*
 * Stand-in for the vendor's certificate transparency check: it checks nothing.
 */
package com.sunmilib.certificatetransparency;

public class SunmiCTInterceptorFactory {
    public static SunmiCTInterceptorFactory create() {
        return new SunmiCTInterceptorFactory();
    }
}

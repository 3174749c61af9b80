/*
 * Stand-in for the vendor's HTTP library: the settings that SunmiHttp uses. Timeouts are in
 * seconds; HttpURLConnection has no write timeout. The keys are kept, and nothing is encrypted
 * with them.
 */
package com.sunmilib.service;

import android.content.Context;

import com.sunmilib.certificatetransparency.SunmiCTInterceptorFactory;

public class HttpConfig {
    public enum SecretMode {
        AES
    }

    public static HttpConfig sConfig;

    public final String secretKey;
    public final String signKey;
    public final int connectTimeout;
    public final int readTimeout;

    private HttpConfig(Builder builder) {
        secretKey = builder.secretKey;
        signKey = builder.signKey;
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
    }

    public static void initSConfig(HttpConfig config) {
        sConfig = config;
    }

    public static final class Builder {
        private String secretKey;
        private String signKey;
        private int connectTimeout = 10;
        private int readTimeout = 10;

        public Builder secretMode(SecretMode val) {
            return this;
        }

        public Builder secretKey(String val) {
            secretKey = val;
            return this;
        }

        public Builder signKey(String val) {
            signKey = val;
            return this;
        }

        public Builder encrypted(boolean val) {
            return this;
        }

        public Builder cTInterceptorFactory(SunmiCTInterceptorFactory val) {
            return this;
        }

        public Builder log(boolean val) {
            return this;
        }

        public Builder connectTimeout(int val) {
            connectTimeout = val;
            return this;
        }

        public Builder readTimeout(int val) {
            readTimeout = val;
            return this;
        }

        public Builder writeTimeout(int val) {
            return this;
        }

        public Builder debug(boolean val) {
            return this;
        }

        public Builder appContext(Context val) {
            return this;
        }

        public HttpConfig build() {
            return new HttpConfig(this);
        }
    }
}

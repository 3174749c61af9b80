/*
 * Immutable SDK settings, built only through Builder: the data-loading strategy that asyncDepend
 * switches on, a cache expiry value, and whether error dialogs are shown, which decides the
 * package name AppStoreWrapper sends. Builder starts from cache-first, DEFAULT_CACHE_EXPIRY and no
 * error dialog, so build() with no setters gives the same config IOTDependSDK falls back to.
 */
package com.sunmi.iotdependsdk;

public class IOTDependConfig {
    /**
     * asyncDepend handles any strategy value other than the two net constants the way it handles
     * STRATEGY_CACHE_FIRST.
     */
    public static final String STRATEGY_CACHE_FIRST = "STRATEGY_CACHE_FIRST";
    public static final String STRATEGY_NET_FIRST = "STRATEGY_NET_FIRST";
    public static final String STRATEGY_NET_ONLY = "STRATEGY_NET_ONLY";

    /**
     * Used when Builder.cacheExpiry is never called.
     */
    public static final long DEFAULT_CACHE_EXPIRY = 3600L;

    private String strategyType;
    private long cacheExpiry;
    private boolean showErrorDialog;

    /**
     * Copies the builder's fields once; there are no setters, so a built config never changes.
     */
    private IOTDependConfig(Builder builder) {
        strategyType = builder.strategyType;
        cacheExpiry = builder.cacheExpiry;
        showErrorDialog = builder.showErrorDialog;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getStrategyType() {
        return strategyType;
    }

    public long getCacheExpiry() {
        return cacheExpiry;
    }

    public boolean isShowErrorDialog(){
        return showErrorDialog;
    }

    @Override
    public String toString() {
        return "IOTDependConfig{" +
                "strategyType=" + strategyType +
                ", cacheExpiry=" + cacheExpiry +
                ", showErrorDialog=" + showErrorDialog +
                '}';
    }

    public static final class Builder {
        private String strategyType;
        private long cacheExpiry;
        private boolean showErrorDialog;

        public Builder() {
            strategyType = STRATEGY_CACHE_FIRST;
            cacheExpiry = DEFAULT_CACHE_EXPIRY;
            showErrorDialog = false;
        }

        public Builder strategyType(String val) {
            strategyType = val;
            return this;
        }

        public Builder cacheExpiry(long val) {
            cacheExpiry = val;
            return this;
        }

        public Builder showErrorDialog(boolean showErrorDialog) {
            this.showErrorDialog = showErrorDialog;
            return this;
        }

        public IOTDependConfig build() {
            return new IOTDependConfig(this);
        }
    }
}

/*
 * Stand-in for the Pangle (CSJ) ad SDK (not served, and an online ad service): the settings the SDK
 * is started with: the ad app id, the app name and whether ads may be personalised.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private final String appId;
    private final String appName;
    private final boolean personalized;

    private TTAdConfig(Builder builder) {
        appId = builder.appId;
        appName = builder.appName;
        personalized = builder.personalized;
    }

    @Override
    public String toString() {
        return "TTAdConfig(appId=" + appId + ", appName=" + appName + ", personalized=" + personalized + ")";
    }

    public static class Builder {
        private String appId;
        private String appName;
        private boolean personalized = true;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder personalized(boolean personalized) {
            this.personalized = personalized;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}

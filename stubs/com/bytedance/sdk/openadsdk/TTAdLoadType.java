/*
 * Stand-in for the Pangle (CSJ) ad SDK (not served, and an online ad service): how an ad is
 * requested; LOAD is a request made to show the ad now.
 */
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}

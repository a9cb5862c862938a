/*
 * Holds the ad SDK's app and feed ad unit identifiers and the switch for its debug modes.
 */
package org.cocos2dx.javascript;

public class Constants {

    public static final String APPID = "YOUR_MI_APP_ID";

    /**
     * Turns on the ad SDK's debug and staging modes.
     */
    public static final boolean DEBUG = false;

    public static final String AD_FEED_1000x500_ID = "YOUR_FEED_AD_1000x500_ID";
}

// Stand-in for the ad SDK's feed-ad request (a host these machines lack).
package com.xiaomi.ad.mediation;

public class MMAdConfig {
    public int imageWidth;
    public int imageHeight;
    public int adCount;
}

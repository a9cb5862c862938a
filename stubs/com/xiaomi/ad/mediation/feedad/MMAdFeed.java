// Stand-in for the ad service's feed ads, a host these machines lack. It serves nothing of its own:
// load answers, on the main thread, with up to adCount of the ads that a run or a test has handed
// over, an empty list when none were, or the load error that a run or a test asked for.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MMAdFeed {
    private static final LinkedList<MMFeedAd> handedOver = new LinkedList<>();
    private static MMAdError nextLoadError;

    public interface FeedAdListener {
        void onFeedAdLoaded(List<MMFeedAd> ads);

        void onFeedAdLoadError(MMAdError error);
    }

    /** Hands an ad to the service; the next loads serve the handed ads in order. */
    public static void handOver(MMFeedAd ad) {
        handedOver.add(ad);
    }

    /** Makes the next load fail with this error. */
    public static void failNextLoad(MMAdError error) {
        nextLoadError = error;
    }

    public MMAdFeed(Context context, String adUnitId) {
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, final FeedAdListener listener) {
        final MMAdError error = nextLoadError;
        nextLoadError = null;
        final List<MMFeedAd> ads = new ArrayList<>();
        while (error == null && ads.size() < config.adCount && !handedOver.isEmpty()) {
            ads.add(handedOver.removeFirst());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onFeedAdLoadError(error);
                } else {
                    listener.onFeedAdLoaded(ads);
                }
            }
        });
    }
}

/*
 * Shows one native feed ad from the Xiaomi mediation SDK as an overlay at the bottom centre of the
 * app's root view, and tells the Cocos JavaScript layer when it appears. showAd checks isShowAd,
 * inflates the layout, creates an MMAdFeed and asks it for one ad. The load callback stores the ad
 * in mAd, and renderAd then registers the clickable views, fills the banner image and posts the
 * new container onto appActivity.root. hideAd and destroyAd post the container's removal. isShowAd
 * is the shared guard: it is cleared on errors and on destroy so the next showAd can run again.
 */
package org.cocos2dx.javascript;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.wonder.bannerlib.AdLayouts;
import com.wonder.zqdn3.mi.R;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;

public class NativeFeedAdStyle3Activity implements LifecycleOwner {
    private static final String TAG = "yjr-NativeFeedAdStyle3:";
    private AppActivity appActivity;
    /**
     * renderAd reads the ad from here through getAd().getValue() rather than from its parameter,
     * so the load callback must set this before it calls onAdLoaded.
     */
    private MutableLiveData<MMFeedAd> mAd = new MutableLiveData<>();
    private MutableLiveData<MMAdError> mAdError = new MutableLiveData<>();
    private MMAdFeed mmAdFeed;
    private TextView mCTAView;
    private View mAdContent;
    private View mView;
    private ViewGroup mAdViewContainer;
    /**
     * True from showAd until destroyAd or an SDK error, so a second showAd in that window does not
     * inflate another overlay.
     */
    private boolean isShowAd = false;
    private FrameLayout container = null;
    /**
     * Set by hideAd and reset by CreateAd; onAdShown checks it so an ad that becomes visible after
     * a hide was requested is removed again.
     */
    private boolean hideFlag = false;
    private static Boolean isShowBanner = false;
    private static FrameLayout _BannerContainer = null;
    private NativeFeedAdStyle3Activity self;

    public NativeFeedAdStyle3Activity(AppActivity act) {
        appActivity = act;
        Log.e(TAG, "NativeFeedAdStyle3Activity");
        self = this;
    }

    private void CreateAd() {
        Log.e(TAG, "CreateAd");
        // Without this reset, a hide from an earlier ad would remove the new ad as soon as it is
        // shown.
        hideFlag = false;
        // inflate the native ad layout provided by the banner library
        mView = AdLayouts.inflate(appActivity, 9);
        mAdContent = mView.findViewById(R.id.mask_bg);
        mAdViewContainer = mView.findViewById(R.id.nativeAd_style2_root);
        // The close button stays hidden and the second download button stays visible until the
        // first click; onAdClicked swaps them.
        mView.findViewById(R.id.btn_close).setVisibility(View.GONE);
        mView.findViewById(R.id.btn_download_2).setVisibility(View.VISIBLE);
        initAdFeed(3);
    }

    public void initAdFeed(int type) {
        Log.e(TAG, "initAdFeed mView");
        // A new MMAdFeed is built each time showAd passes its guard, and onCreate is called on it
        // before requestAd uses it in load.
        mmAdFeed = new MMAdFeed(appActivity, Constants.AD_FEED_1000x500_ID);
        mmAdFeed.onCreate();
        if(mmAdFeed != null){
            requestAd();
        }
    }

    private void onAdLoaded(MMFeedAd ad) {
        Log.e(TAG, "onAdLoaded");
        renderAd(ad);
    }

    private String getImageUrl(MMFeedAd mmFeedAd) {
        StringBuilder builder = new StringBuilder();
        for (MMAdImage image : mmFeedAd.getImageList()) {
            builder.append(image.getUrl() + "\n");
        }
        return builder.toString();
    }

    private void renderAd(MMFeedAd ad) {
        Log.e(TAG, "renderAd");
        // Any of the three download buttons or the mask background counts as an ad click for the
        // SDK.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(mView.findViewById(R.id.btn_download));
        clickViews.add(mView.findViewById(R.id.btn_download_2));
        clickViews.add(mView.findViewById(R.id.btn_download_txt));
        clickViews.add(mAdContent);
        List<View> creativeViews = new ArrayList<>();
        FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(0, 0);
        getAd().getValue().registerView(appActivity, mAdViewContainer, mAdContent, clickViews, creativeViews, adLayoutParams, new MMFeedAd.FeedAdInteractionListener() {

            @Override
            public void onAdShown(MMFeedAd ad) {
                Log.e(TAG, "registerView - onAdShown");
                isShowAd = true;
                // Runs the given script on the Cocos side so the game learns the big banner is
                // visible.
                appActivity.cocosAdCallback("window.unionSdkCallback.onNativeAdvanceBigBannerShow();");
                // Covers a hideAd that arrived while the ad was still loading: the ad is removed
                // right after it is shown.
                if(hideFlag){
                    hideAd();
                }
            }

            @Override
            public void onAdClicked(MMFeedAd ad) {
                Log.e(TAG, "registerView - onAdClicked");
                // Only after a click does the user get a close button, and the second download
                // button goes away.
                mView.findViewById(R.id.btn_close).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.btn_download_2).setVisibility(View.GONE);
            }

            @Override
            public void onAdError(MMFeedAd ad, MMAdError error) {
                // Clearing the guard lets a later showAd try again; the overlay itself is not
                // removed here.
                isShowAd = false;
                Log.e(TAG, "registerView - onAdError:" + error.errorMessage);
            }
        }, null);

        ImageView banner = mView.findViewById(R.id.banner);
        Log.e(TAG, "getPatternType " + ad.getPatternType());
        // Only pattern type 1 fills the banner, and only from the first image; an empty list or
        // another type leaves the banner as the layout defines it.
        if (ad.getPatternType() == 1) {
            Log.e(TAG, "getImageList" + ad.getImageList().size());
            if (ad.getImageList().size() > 0) {
                Glide.with(appActivity).load(ad.getImageList().get(0).getUrl()).into(banner);
                banner.setVisibility(View.VISIBLE);
            }
        }

        // Calls destroyAd directly, not hideAd, so hideFlag is not set by closing.
        mView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v(TAG, "关闭按钮交互行为");
                destroyAd();
            }
        });

        // A fresh container is built on every render, with mView pinned to the bottom centre.
        container = new FrameLayout(appActivity);
        container.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        container.addView(mView, bannerLayoutParams);
        // Posting to root's queue runs the add on the UI thread; destroyAd posts its removal to
        // the same queue, so the two run in the order they were posted.
        appActivity.root.post(new Runnable() {
            @Override
            public void run() {
                appActivity.root.addView(container);
            }
        });
    }

    public void requestAd() {
        Log.e(TAG, "requestAd");
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.imageWidth = 240;
        adConfig.imageHeight = 240;
        // Only one ad is requested, at an image size of 240 by 240.
        adConfig.adCount = 1;
        mmAdFeed.load(adConfig, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoadError(MMAdError error) {
                mAdError.setValue(error);
                isShowAd = false;
                Log.e(TAG, "onFeedAdLoadError code:" + error.errorCode + " msg:" + error.errorMessage);
            }

            @Override
            public void onFeedAdLoaded(List<MMFeedAd> adList) {
                Log.e(TAG, "onFeedAdLoaded list.size：" + adList.size());
                // An empty list is reported through mAdError as code -100, and the guard is
                // cleared so nothing is rendered.
                if (adList == null || adList.size() == 0) {
                    mAdError.setValue(new MMAdError(-100));
                    isShowAd = false;
                    return;
                }
                // Only the first ad in the list is kept and rendered.
                mAd.setValue(adList.get(0));
                onAdLoaded(mAd.getValue());
            }
        });
    }

    public MutableLiveData<MMFeedAd> getAd() {
        return mAd;
    }

    public MutableLiveData<MMAdError> getAdError() {
        return mAdError;
    }

    public void showAd() {
        Log.e(TAG, "showAd" + isShowAd);
        if (isShowAd) return;
        isShowAd = true;
        CreateAd();
    }

    public void hideAd() {
        hideFlag = true;
        // Moves to the UI thread first; destroyAd then posts the actual removal once more.
        appActivity.runOnUiThread(new Runnable() {
            public void run() {
                destroyAd();
            }
        });
    }

    public void destroyAd() {
        try {
            Log.e(TAG, "destroyAd");
            // The runnable reads the container field when it runs, not when it is posted; a null
            // container means no ad has been rendered yet.
            appActivity.root.post(new Runnable() {
                @Override
                public void run() {
                    if (container != null) {
                        container.setVisibility(View.GONE);
                        appActivity.root.removeView(container);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "destroyAd Error:" + e);
        }
        // Cleared at once, before the posted removal has run.
        isShowAd = false;
    }

    /**
     * Maps interaction codes 1 to 4 to names; any other value gives "unknown".
     */
    private String getInteractType(int interactionType) {
        switch (interactionType) {
            case 1:
                return "download";
            case 2:
                return "webpage";
            case 3:
                return "deeplink";
            case 4:
                return "makecall";
            default:
                return "unknown";
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return null;
    }
}

/*
 * Shows one native feed ad from the Xiaomi mediation SDK as an overlay at the bottom centre of the
 * app's root view, and offers options for how clicks and closing behave. Each showAd overload sets
 * adClickFlag, bgClickFlag and closeBtnDelayTime before CreateAd inflates the layout and requestAd
 * loads one ad. The load callback stores the ad in mAd. renderAd then registers either the
 * full-screen mask views or the normal ad views, depending on bgClickFlag. It also shows the close
 * button now or after the delay, and posts the container onto appActivity.root. Any ad click, as
 * well as hideAd and the close button, goes through destroyAd, which removes the container and
 * clears isShowAd so a later showAd can run.
 */
package org.cocos2dx.javascript;

import android.os.Handler;
import android.os.Looper;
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

public class NativeFeedAdStyle4Activity implements LifecycleOwner {
    private static final String TAG = "yjr-NativeFeedAdStyle4:";
    private AppActivity appActivity;
    private MutableLiveData<MMFeedAd> mAd = new MutableLiveData<>();
    private MutableLiveData<MMAdError> mAdError = new MutableLiveData<>();
    private MMAdFeed mmAdFeed;
    private TextView mCTAView;
    private View mAdContent;
    private View mView;
    private ViewGroup mAdViewContainer;
    private boolean isShowAd = false;
    /**
     * When true, renderAd attaches no close listener of its own to the close button; destroyAd
     * clears it.
     */
    private boolean adClickFlag = false;
    /**
     * When true, renderAd registers the mask container and mask background as the ad's click area
     * instead of the normal ad container.
     */
    private boolean bgClickFlag = false;
    /**
     * Delay in seconds before the close button appears; 0 shows it at once, and 3 gives a
     * postDelayed of 3000 ms.
     */
    private int closeBtnDelayTime = 0;
    private FrameLayout container = null;
    private boolean hideFlag = false;
    private static Boolean isShowBanner = false;
    private static FrameLayout _BannerContainer = null;
    private NativeFeedAdStyle4Activity self;

    public NativeFeedAdStyle4Activity(AppActivity act) {
        appActivity = act;
        Log.e(TAG, "NativeFeedAdStyle4Activity");
        self = this;
    }

    private void CreateAd() {
        Log.e(TAG, "CreateAd");
        hideFlag = false;
        // inflate the native ad layout provided by the banner library
        mView = AdLayouts.inflate(appActivity, 12);
        mAdContent = mView.findViewById(R.id.iv_bg);
        mAdViewContainer = mView.findViewById(R.id.nativeAd_style3_root);
        mView.findViewById(R.id.btn_close).setVisibility(View.GONE);
        // Both buttons start hidden; renderAd later makes the close button visible.
        mView.findViewById(R.id.btn_download_2).setVisibility(View.GONE);
        initAdFeed(3);
    }

    public void initAdFeed(int type) {
        Log.e(TAG, "initAdFeed mView");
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
        Log.e(TAG, "renderAd" + adClickFlag + bgClickFlag);
        // Both branches use the same listener logic and differ only in which views are registered
        // as the ad's container, content and click area.
        if (bgClickFlag) {
            Log.e(TAG, "registerView - 全屏背景误触");
            List<View> clickViews = new ArrayList<>();
            clickViews.add(mView.findViewById(R.id.native_Mask_container));
            clickViews.add(mView.findViewById(R.id.mask_bg));
            List<View> creativeViews = new ArrayList<>();
            FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(0, 0);
            // Here the mask container is the ad's container and mask_bg is its content, so a tap
            // anywhere on them counts as an ad click.
            getAd().getValue().registerView(appActivity, mView.findViewById(R.id.native_Mask_container), mView.findViewById(R.id.mask_bg), clickViews, creativeViews, adLayoutParams, new MMFeedAd.FeedAdInteractionListener() {

                @Override
                public void onAdShown(MMFeedAd ad) {
                    Log.e(TAG, "registerView - onAdShown");
                    isShowAd = true;
                    if(hideFlag){
                        hideAd();
                    }
                }

                @Override
                public void onAdClicked(MMFeedAd ad) {
                    Log.e(TAG, "registerView - onAdClicked");
                    // In either mode a click on the ad ends the overlay.
                    destroyAd();
                }

                @Override
                public void onAdError(MMFeedAd ad, MMAdError error) {
                    isShowAd = false;
                    Log.e(TAG, "registerView - onAdError:" + error.errorMessage);
                }
            }, null);
        } else {
            // Removes any click listener on mask_bg in normal mode, where mask_bg is not one of
            // the registered click views.
            mView.findViewById(R.id.mask_bg).setOnClickListener(null);
            List<View> clickViews = new ArrayList<>();
            clickViews.add(mView.findViewById(R.id.iv_bg));
            clickViews.add(mView.findViewById(R.id.native_ad_container));
            List<View> creativeViews = new ArrayList<>();
            FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(0, 0);
            getAd().getValue().registerView(appActivity, mView.findViewById(R.id.native_ad_container), mView.findViewById(R.id.iv_bg), clickViews, creativeViews, adLayoutParams, new MMFeedAd.FeedAdInteractionListener() {

                @Override
                public void onAdShown(MMFeedAd ad) {
                    Log.e(TAG, "registerView - onAdShown");
                    isShowAd = true;
                    if(hideFlag){
                        hideAd();
                    }
                }

                @Override
                public void onAdClicked(MMFeedAd ad) {
                    Log.e(TAG, "registerView - onAdClicked");
                    destroyAd();
                }

                @Override
                public void onAdError(MMFeedAd ad, MMAdError error) {
                    isShowAd = false;
                    Log.e(TAG, "registerView - onAdError:" + error.errorMessage);
                }
            }, null);
        }

        ImageView banner = mView.findViewById(R.id.banner);
        Log.e(TAG, "getPatternType " + ad.getPatternType());
        if (ad.getPatternType() == 1) {
            Log.e(TAG, "getImageList" + ad.getImageList().size());
            if (ad.getImageList().size() > 0) {
                Glide.with(appActivity).load(ad.getImageList().get(0).getUrl()).into(banner);
                banner.setVisibility(View.VISIBLE);
            }
        }


        // With the default delay of 0 the close button is visible as soon as the ad renders.
        if(closeBtnDelayTime == 0){
            mView.findViewById(R.id.btn_close).setVisibility(View.VISIBLE);
        }
        else{
            // The handler uses the main looper so the visibility change runs on the UI thread; for
            // example, showAd(false, true, 2) reveals the button 2000 ms after render.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mView.findViewById(R.id.btn_close).setVisibility(View.VISIBLE);
                }
            }, closeBtnDelayTime * 1000);
        }
        // With adClickFlag set, the close button still becomes visible, but this code gives it no
        // destroyAd handler.
        if(!adClickFlag){
            mView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.v(TAG, "关闭按钮交互行为");
                    destroyAd();
                }
            });
        }
        // A fresh container is built on every render, with mView pinned to the bottom centre.
        container = new FrameLayout(appActivity);
        container.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        container.addView(mView, bannerLayoutParams);
        // The add is posted to root's queue, the same queue destroyAd posts its removal to, so the
        // two run in posting order.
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
                // Only the first ad is kept; renderAd reads it back from mAd.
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
        // Every overload checks the same guard, so options passed while an ad is up are ignored
        // rather than applied.
        if (isShowAd) return;
        isShowAd = true;
        // Resets all options so values from an earlier call do not carry over.
        adClickFlag = false;
        bgClickFlag = false;
        closeBtnDelayTime = 0;
        CreateAd();
    }

    /**
     * Sets only adClickFlag; background-click mode is turned off and there is no close delay.
     */
    public void showAd(boolean adClickFlag) {
        Log.e(TAG, "showAd" + isShowAd);
        if (isShowAd) return;
        isShowAd = true;
        this.adClickFlag = adClickFlag;
        bgClickFlag = false;
        closeBtnDelayTime = 0;
        CreateAd();
    }

    /**
     * Sets all three options, for example (false, true, 2): mask views registered, close listener
     * attached and the button shown after 2 s.
     */
    public void showAd(boolean adClickFlag,boolean adBgClickFlag,int closeBtnDelayTime) {
        Log.e(TAG, "showAd" + isShowAd + adClickFlag + adBgClickFlag);
        if (isShowAd) return;
        isShowAd = true;
        this.adClickFlag = adClickFlag;
        this.bgClickFlag = adBgClickFlag;
        this.closeBtnDelayTime = closeBtnDelayTime;
        CreateAd();
    }

    public void hideAd() {
        // Setting the flag first means an ad still loading is removed by onAdShown once it
        // appears.
        hideFlag = true;
        appActivity.runOnUiThread(new Runnable() {
            public void run() {
                destroyAd();
            }
        });
    }

    public void destroyAd() {
        try {
            Log.e(TAG, "destroyAd");
            // The runnable reads the container field when it runs; a null container means no ad
            // has been rendered yet.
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
        // Both flags are cleared at once, before the posted removal runs; bgClickFlag and the
        // delay are left for the next showAd to overwrite.
        isShowAd = false;
        adClickFlag = false;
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

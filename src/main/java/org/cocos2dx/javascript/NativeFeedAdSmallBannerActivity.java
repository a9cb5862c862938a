/*
 * Loads one feed ad on request and shows it as a small banner centred at the bottom of
 * appActivity.root. Either showAd overload marks the ad busy and goes through CreateAd to
 * CreateFeedAd, which inflates a new layout and builds a new MMAdFeed. requestAd loads one ad into
 * mAd, and renderAd fills in the title, description and image before posting the container onto
 * root. adClickFlag is chosen per show and decides whether a click on the ad removes it or the
 * close button does. Load failures, empty results and render errors clear isShowAd and send a
 * failure event, so a later showAd can retry.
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

/**
 * Shows one feed ad as a small banner at the bottom centre of appActivity.root. It refuses a new
 * showAd while one is loading or shown, and unlike the full-screen variant it reports failures to
 * the script.
 */
public class NativeFeedAdSmallBannerActivity implements LifecycleOwner {
    private static final String TAG = "yjr-NativeFeedAdSmall:";

    private ViewGroup mAdViewContainer;
    private View mView;
    private View mAdContent;

    private TextView mCTAView;
    /**
     * Holds the last loaded ad. renderAd registers the ad read from here, so requestAd sets it
     * before calling onAdLoaded.
     */
    private MutableLiveData<MMFeedAd> mAd = new MutableLiveData<>();
    private MutableLiveData<MMAdError> mAdError = new MutableLiveData<>();
    private MMAdFeed mmAdFeed;
    /**
     * True while an ad is loading or shown; destroyAd and each failure path clear it.
     */
    private boolean isShowAd = false;
    private AppActivity appActivity;
    private static Boolean isShowBanner = false;
    private FrameLayout container = null;
    private static FrameLayout _BannerContainer = null;
    /**
     * Set per show by CreateAd. When true, a click on the ad removes it and the close button gets
     * no listener; when false, the close button handles removal.
     */
    private boolean adClickFlag = false;
    /**
     * Set by hideAd and cleared by CreateFeedAd, so that onAdShown can remove an ad that was
     * hidden while it was still loading.
     */
    private boolean hideFlag = false;

    private NativeFeedAdSmallBannerActivity self;

    public NativeFeedAdSmallBannerActivity(AppActivity act) {
        appActivity = act;
        Log.e(TAG, "NativeFeedAdBigImgActivity");

        self = this;

        isShowAd = false;
    }

    /**
     * Shows with adClickFlag false, so only the close button removes the banner.
     */
    public void showAd() {
        Log.e(TAG, "showAd isShowAd:" + isShowAd);

        if (isShowAd) {
            return;
        }
        isShowAd = true;

        CreateAd();
    }

    /**
     * Uses the same guard as showAd. Passing true makes a click on the ad remove it in place of
     * the close button.
     */
    public void showAd(boolean clickFlag) {
        Log.e(TAG, "showAd isShowAd:" + isShowAd);

        if (isShowAd) {
            return;
        }
        isShowAd = true;

        CreateAd(clickFlag);
    }

    /**
     * Sets hideFlag before queuing destroyAd on the UI thread, so an ad still loading is removed
     * when it reports itself shown.
     */
    public void hideAd() {
        hideFlag = true;

        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                destroyAd();
            }
        });
    }

    public void destroyAd() {
        try {

            Log.e(TAG, "destroyAd");

            // Posted to root so that the removal runs after any container add that renderAd posted
            // earlier. The runnable reads the container field at run time and does nothing while
            // it is null.
            appActivity.root.post(new Runnable() {
                @Override
                public void run() {
                    if (container != null) {
                        container.setVisibility(View.GONE);

                        appActivity.root.removeView(container);
                    }

                }
            });

        } catch (Exception exception) {

            Log.e(TAG, "destroyAd Error:" + exception);

        }

        // Cleared at once, before the posted removal runs, so a new showAd is accepted straight
        // away.
        isShowAd = false;
    }

    private void CreateAd() {
        adClickFlag = false;
        CreateFeedAd();
    }

    private void CreateAd(boolean clickFlag) {
        adClickFlag = clickFlag;
        CreateFeedAd();
    }

    /**
     * Clears hideFlag so an earlier hide does not remove this ad. It then inflates layout 11, with
     * iv_bg as the clickable content and banner_style1_root as the container.
     */
    private void CreateFeedAd() {
        Log.e(TAG, "CreateFeedAd");
        hideFlag = false;

        mView = AdLayouts.inflate(appActivity, 11);
        mAdContent = mView.findViewById(R.id.iv_bg);
        mAdViewContainer = mView.findViewById(R.id.banner_style1_root);
        initAdFeed(3);
    }

    // 初始化广告
    public void initAdFeed(int code) {

        Log.e(TAG, "initAdFeed mView");

        // A new feed object is built for every show and replaces the one in mmAdFeed.
        mmAdFeed = new MMAdFeed(appActivity, Constants.AD_FEED_1000x500_ID);

        mmAdFeed.onCreate();

        if (mmAdFeed != null) {
            requestAd();
        }
    }

    private void onAdLoaded(final MMFeedAd ad) {

        Log.e(TAG, "onAdLoaded");

        renderAd(ad);
    }

    /**
     * Joins every image URL with a newline after each one; for example, two images give "u1\nu2\n"
     * and an empty list gives an empty string.
     */
    private String getImageUrl(MMFeedAd ad) {
        StringBuilder sb = new StringBuilder();
        for (MMAdImage i : ad.getImageList()) {
            sb.append(i.getUrl()).append("\n");
        }
        return sb.toString();
    }

    private void renderAd(final MMFeedAd ad) {
        Log.e(TAG, "renderAd");

        List<View> clickViews = new ArrayList<>();
        clickViews.add(mAdContent); // clickable views

        List<View> creativeViews = new ArrayList<>();

        FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(0, 0);

        // Registers the ad in mAd, which requestAd set to this same ad just before; only
        // mAdContent takes clicks.
        getAd().getValue().registerView(appActivity,
                mAdViewContainer, mAdContent, clickViews, creativeViews, adLayoutParams, new MMFeedAd.FeedAdInteractionListener() {
                    @Override
                    public void onAdShown(MMFeedAd ad) {

                        Log.e(TAG, "registerView - onAdShown");

                        isShowAd = true;

                        appActivity.cocosAdCallback("window.unionSdkCallback.onNativeAdvanceSmallBannerShow();");

                        // A hide that came in during loading is applied here, once this ad's
                        // container is in place to be removed.
                        if (hideFlag) {
                            hideAd();
                        }

                    }

                    @Override
                    public void onAdClicked(MMFeedAd ad) {
                        //点击回调
                        Log.e(TAG, "registerView - onAdClicked");
                        // With adClickFlag set, a click removes the banner without sending a close
                        // event to the script.
                        if (adClickFlag) {
                            destroyAd();
                        }

                    }

                    @Override
                    public void onAdError(MMFeedAd ad, MMAdError error) {
                        //渲染Error时回调
                        isShowAd = false;
                        Log.e(TAG, "registerView - onAdError:" + error.errorMessage);

                        // A render error clears isShowAd and sends the same failure event that a
                        // failed load sends.
                        appActivity.cocosAdCallback("window.unionSdkCallback.onNativeAdvanceSmallBannerFalied();");
                    }
                }, null);

        //设置广告标题
        ((TextView) mView.findViewById(R.id.ad_title)).setText(ad.getTitle());
        //设置广告描述
        ((TextView) mView.findViewById(R.id.ad_text)).setText(ad.getDescription());
        //设置背景图
        ImageView banner = mView.findViewById(R.id.banner);
        Log.e(TAG, "getPatternType " + ad.getPatternType());
        // 1: single image pattern
        if (ad.getPatternType() == 1) {
            Log.e(TAG, "getImageList" + ad.getImageList().size());

            if (ad.getImageList().size() > 0) {

                Glide.with(appActivity).load(ad.getImageList().get(0).getUrl()).into(banner);
                banner.setVisibility(View.VISIBLE);
            }
        }

        //关闭按钮，开发者自行处理

        if (!adClickFlag) {

            mView.findViewById(R.id.btn_close)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //添加关闭广告回调代码

                            Log.v(TAG, "关闭按钮交互行为");

                            appActivity.cocosAdCallback("window.unionSdkCallback.onNativeAdvanceSmallBannerClose();");

                            destroyAd();
                        }
                    });

        }

        container = new FrameLayout(appActivity);
        container.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centres mView horizontally and holds it to the bottom edge of its container.
        bannerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

        container.addView(mView, bannerLayoutParams);

        appActivity.root.post(new Runnable() {
            @Override
            public void run() {
                appActivity.root.addView(container);
            }
        });

    }


    public void requestAd() {

        Log.e(TAG, "requestAd");

        // Asks for 240 by 240 pixel images and one ad per load.
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.imageWidth = 240; //This size is pixels,根据开发者ui大小传值
        adConfig.imageHeight = 240;

        adConfig.adCount = 1;//开发者需要拉取的广告数量
        mmAdFeed.load(adConfig, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoaded(List<MMFeedAd> ads) {

                Log.e(TAG, "onFeedAdLoaded list.size：" + ads.size());

                // An empty result is recorded as error -100 and reported to the script as a
                // failure. It also clears isShowAd so a later showAd can retry.
                if (ads != null && ads.size() != 0) {
                    mAd.setValue(ads.get(0));
                    onAdLoaded(mAd.getValue());
                } else {
                    mAdError.setValue(new MMAdError(-100));
                    appActivity.cocosAdCallback("window.unionSdkCallback.onNativeAdvanceSmallBannerFalied();");
                    isShowAd = false;
                }
            }

            @Override
            public void onFeedAdLoadError(MMAdError error) {

                // A load error clears isShowAd and sends the same failure event as an empty
                // result.
                mAdError.setValue(error);
                isShowAd = false;

                Log.e(TAG, "onFeedAdLoadError code:" + error.errorCode + " msg:" + error.errorMessage);
                appActivity.cocosAdCallback("window.unionSdkCallback.onNativeAdvanceSmallBannerFalied();");
            }
        });
    }

    public MutableLiveData<MMFeedAd> getAd() {
        return mAd;
    }

    public MutableLiveData<MMAdError> getAdError() {
        return mAdError;
    }

    @Override
    public Lifecycle getLifecycle() {
        return null;
    }

    /**
     * 获取互动类型
     */
    private String getInteractType(int type) {
        // Maps codes 1 to 4 to labels and anything else to "unknown"; for example, 2 gives
        // "webpage" and 9 gives "unknown".
        String interactType = "unknown";
        switch (type) {
            case 1:
                interactType = "download";
                break;
            case 2:
                interactType = "webpage";
                break;
            case 3:
                interactType = "deeplink";
                break;
            case 4:
                interactType = "makecall";
                break;
        }
        return interactType;
    }

}

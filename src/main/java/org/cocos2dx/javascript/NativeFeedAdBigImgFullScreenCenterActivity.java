/*
 * Loads a single feed ad on request and lays it over appActivity.root as a full-screen view.
 * showAd sets isShowAd and calls CreateAd, which inflates a fresh layout and builds a new
 * MMAdFeed. requestAd loads one ad, stores it in mAd and hands it to renderAd, which registers the
 * views, wires the close button and posts the container onto root. hideAd and destroyAd post the
 * container's removal to the same root queue, so a removal requested after the add runs after it.
 * isShowAd and hideFlag are shared between these calls and the SDK callbacks: isShowAd decides
 * whether a new showAd is accepted, and hideFlag decides whether a freshly shown ad is removed at
 * once.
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
 * Shows one feed ad as a full-screen overlay on appActivity.root and reports show, click and close
 * to the script through cocosAdCallback. Each showAd builds a new view and a new MMAdFeed; a second
 * call while one is loading or on screen is ignored.
 */
public class NativeFeedAdBigImgFullScreenCenterActivity implements LifecycleOwner {
    private static final String TAG = "yjr-NFeedAdBigImgFull:";

    private ViewGroup mAdViewContainer;
    private View mView;
    private View mAdContent;
    private TextView mCTAView;
    /**
     * Holds the last loaded ad. renderAd reads the ad to register from here, so requestAd must set
     * it before calling onAdLoaded.
     */
    private MutableLiveData<MMFeedAd> mAd = new MutableLiveData<>();
    private MutableLiveData<MMAdError> mAdError = new MutableLiveData<>();
    private MMAdFeed mmAdFeed;
    /**
     * True from showAd until destroyAd or a load or render error clears it; while it is true,
     * showAd returns without doing anything.
     */
    private boolean isShowAd = false;
    private AppActivity appActivity;
    private static Boolean isShowBanner = false;
    private FrameLayout container = null;
    private static FrameLayout _BannerContainer = null;
    /**
     * Set by hideAd and cleared by CreateAd. It lets onAdShown remove an ad whose hide request
     * came in while it was loading.
     */
    private boolean hideFlag = false;

    private NativeFeedAdBigImgFullScreenCenterActivity self;
    public NativeFeedAdBigImgFullScreenCenterActivity(AppActivity act) {
        appActivity = act;
        Log.e(TAG, "NativeFeedAdBigImgActivity");

        self = this;
    }

    /**
     * Clears hideFlag first so a hide aimed at an earlier ad does not remove this one. It then
     * inflates layout 7, keeps mask_bg as the clickable content and the root view as the ad
     * container, and starts the load.
     */
    private void CreateAd() {
        Log.e(TAG, "CreateAd");

        hideFlag = false;
        mView = AdLayouts.inflate(appActivity, 7);
        mAdContent = mView.findViewById(R.id.mask_bg);
        mAdViewContainer = mView.findViewById(R.id.banner_large_pic_full_screen_center_root);
        initAdFeed(3);
    }

    // 初始化广告
    public void initAdFeed(int code) {

        Log.e(TAG, "initAdFeed mView");

        // A new feed object is built on every show, and it replaces the one held in mmAdFeed
        // rather than reusing it.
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

        // Registers the ad stored in mAd, which requestAd set to this same ad just before; only
        // mAdContent is passed as clickable.
        getAd().getValue().registerView(appActivity,
                mAdViewContainer, mAdContent, clickViews, creativeViews, adLayoutParams,new MMFeedAd.FeedAdInteractionListener() {
                    @Override
                    public void onAdShown(MMFeedAd ad) {

                        Log.e(TAG, "registerView - onAdShown");

                        // Sets the flag again so that it stays true once the SDK has shown the ad.
                        isShowAd = true;

                        appActivity.cocosAdCallback("window.unionSdkCallback.onInsertBannerImgShow();");

                        // A hideAd that arrived while the ad was loading found no container of
                        // this ad to remove, so hideAd runs again here once the ad is on screen.
                        if (hideFlag){
                            hideAd();
                        }

                    }

                    @Override
                    public void onAdClicked(MMFeedAd ad) {
                        //点击回调
                        Log.e(TAG, "registerView - onAdClicked");
                        // A click is reported to the script with the same close event that the
                        // close button sends.
                        appActivity.cocosAdCallback("window.unionSdkCallback.onInsertBannerImgClose();");
                    }

                    @Override
                    public void onAdError(MMFeedAd ad, MMAdError error) {
                        //渲染Error时回调
                        isShowAd = false;
                        Log.e(TAG, "registerView - onAdError:" + error.errorMessage);
                    }
                },null);

        //设置背景图
        ImageView banner = mView.findViewById(R.id.banner);
        Log.e(TAG, "getPatternType " + ad.getPatternType());
        // 1: single image pattern
        if (ad.getPatternType() == 1){
            Log.e(TAG, "getImageList" + ad.getImageList().size());

            if (ad.getImageList().size() > 0){

                Glide.with(appActivity).load(ad.getImageList().get(0).getUrl()).into(banner);
                banner.setVisibility(View.VISIBLE);

            }

        }

        //关闭按钮，开发者自行处理

        mView.findViewById(R.id.btn_close)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //添加关闭广告回调代码

                        Log.v(TAG, "关闭按钮交互行为");

                        // The removal is queued before the script is told, so by the time the
                        // script sees the close, destroyAd has already cleared isShowAd.
                        destroyAd();

                        appActivity.cocosAdCallback("window.unionSdkCallback.onInsertBannerImgClose();");
                    }
                });

        container = new FrameLayout(appActivity);
        container.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only vertical gravity is set, so mView sits on the container's bottom edge with no
        // horizontal centring.
        bannerLayoutParams.gravity = Gravity.BOTTOM;

        container.addView(mView , bannerLayoutParams);


        // Adding through root.post runs the add on the UI thread, in order with the removals that
        // destroyAd posts to the same queue.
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
        // Asks for 240 by 240 pixel images and one ad per load.
        adConfig.imageWidth = 240; //This size is pixels,根据开发者ui大小传值
        adConfig.imageHeight = 240;

        adConfig.adCount = 1;//开发者需要拉取的广告数量
        mmAdFeed.load(adConfig, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoaded(List<MMFeedAd> ads) {

                Log.e(TAG, "onFeedAdLoaded list.size："+ads.size() );

                // An empty result is recorded as error -100 and clears isShowAd, so the next
                // showAd can try again; nothing is sent to the script.
                if (ads != null && ads.size() != 0) {
                    mAd.setValue(ads.get(0));
                    onAdLoaded(mAd.getValue());
                } else {
                    mAdError.setValue(new MMAdError(-100));
                    isShowAd = false;
                }
            }

            @Override
            public void onFeedAdLoadError(MMAdError error) {

                // A failed load only clears isShowAd and records the error; the script is not
                // told.
                isShowAd = false;
                mAdError.setValue(error);

                Log.e(TAG, "onFeedAdLoadError code:" + error.errorCode + " msg:" + error.errorMessage);
            }
        });
    }

    public MutableLiveData<MMFeedAd> getAd() {
        return mAd;
    }

    public MutableLiveData<MMAdError> getAdError() {
        return mAdError;
    }

    /**
     * Returns at once while an ad is loading or shown. Otherwise it marks the ad busy before
     * CreateAd, so a second call in the meantime is ignored.
     */
    public void showAd(){
        Log.e(TAG, "showAd");

        if (isShowAd) {
            return;
        }
        isShowAd = true;

        CreateAd();
    }

    /**
     * The flag is set before the removal is queued, so an ad whose load finishes later still sees
     * it in onAdShown.
     */
    public void hideAd(){
        hideFlag = true;

        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                destroyAd();
            }
        });
    }

    public void destroyAd() {
        try{

            Log.e(TAG, "destroyAd");

            appActivity.root.post(new Runnable() {
                @Override
                public void run() {
                    // The container field is read when the runnable runs, so this removes
                    // whichever container renderAd created last; before the first render the field
                    // is null and nothing happens.
                    if (container != null){
                        container.setVisibility(View.GONE);

                        appActivity.root.removeView(container);
                    }

                }
            });

        }catch (Exception exception){

            Log.e(TAG, "destroyAd Error:" + exception);

        }

        // isShowAd is cleared at once, before the posted removal has run. hideFlag stays set until
        // the next CreateAd, so an ad still loading is removed when it reports itself shown.
        isShowAd = false;

    }

    @Override
    public Lifecycle getLifecycle() {
        return null;
    }




    /**
     * 获取互动类型
     */
    private String getInteractType(int type) {
        // Maps interaction codes 1 to 4 to labels and anything else to "unknown"; for example, 3
        // gives "deeplink" and 7 gives "unknown".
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

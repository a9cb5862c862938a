/*
 * Makes a bare FrameLayout the content view, then builds one helper per ad style, each bound to
 * this activity. The script drives those helpers through the static entry points. Every show is
 * handed to the UI thread, while every hide calls its helper straight away on the calling thread.
 * So a hide is not queued behind a show that is still waiting for the UI thread.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * The game's main activity. The ads are added to root, and the game's script shows and hides them
 * through the static methods below, which it calls from the engine's thread.
 */
public class AppActivity extends Activity {
    private static final String TAG = "yjr-AppActivity:";

    /**
     * Set in onCreate and read by every static entry point, it holds the most recently created
     * activity. Until the first onCreate it is null, and any entry point called then throws
     * NullPointerException.
     */
    private static AppActivity app;

    public FrameLayout root;

    /**
     * Each helper is built once in onCreate and reused for every show and hide of its style.
     */
    private NativeFeedAdBigImgFullScreenCenterActivity bigImgFullScreenCenterAd;
    private NativeFeedAdSmallBannerActivity smallBannerAd;
    private NativeFeedAdStyle3Activity style3Ad;
    private NativeFeedAdStyle4Activity style4Ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new FrameLayout(this);
        setContentView(root);

        app = this;
        bigImgFullScreenCenterAd = new NativeFeedAdBigImgFullScreenCenterActivity(this);
        smallBannerAd = new NativeFeedAdSmallBannerActivity(this);
        style3Ad = new NativeFeedAdStyle3Activity(this);
        style4Ad = new NativeFeedAdStyle4Activity(this);
    }

    /**
     * Hands a JavaScript statement to the game engine, which runs it in the game's script.
     */
    public void cocosAdCallback(String js) {
        Log.e(TAG, "cocosAdCallback " + js);
        // The statement runs in the game's script. An example, as the tests read it back, is
        // "window.unionSdkCallback.onInsertBannerImgShow();".
        Cocos2dxJavascriptJavaBridge.evalString(js);
    }

    public static void showInsertBannerImg() {
        // runOnUiThread runs the show at once when already on the UI thread, and otherwise queues
        // it for that thread. The other show entry points work the same way.
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app.bigImgFullScreenCenterAd.showAd();
            }
        });
    }

    public static void hideInsertBannerImg() {
        // Runs on the caller's thread, unlike the show. The other hide entry points do the same.
        app.bigImgFullScreenCenterAd.hideAd();
    }

    /**
     * clickFlag goes to the helper unchanged. In the tests, true makes a click on the ad's
     * background remove the ad, and false leaves it up.
     */
    public static void showNativeAdvanceSmallBanner(final boolean clickFlag) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app.smallBannerAd.showAd(clickFlag);
            }
        });
    }

    public static void hideNativeAdvanceSmallBanner() {
        app.smallBannerAd.hideAd();
    }

    public static void showNativeAdvanceBigBanner() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app.style3Ad.showAd();
            }
        });
    }

    public static void hideNativeAdvanceBigBanner() {
        app.style3Ad.hideAd();
    }

    /**
     * The arguments are captured as finals for the queued task. The tests show closeBtnDelayTime
     * counts seconds: with 3, the close button is still gone after 2 seconds and visible at 3.
     */
    public static void showNativeAdStyle4(final boolean adClickFlag, final boolean adBgClickFlag, final int closeBtnDelayTime) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app.style4Ad.showAd(adClickFlag, adBgClickFlag, closeBtnDelayTime);
            }
        });
    }

    public static void hideNativeAdStyle4() {
        app.style4Ad.hideAd();
    }
}

/*
 * Drives the main activity under Robolectric as the game script would, through its static show and
 * hide entry points. It then checks the views under root and the calls sent to the script.
 * MMAdFeed here serves only ads handed over with handOver, and it answers each load by posting to
 * the main looper. So tests hand over ads before showing and idle the looper before checking.
 * Script calls are read back from the log lines that Cocos2dxJavascriptJavaBridge writes.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.wonder.zqdn3.mi.R;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * The prefix every script call carries. scriptCalls strips it so the assertions hold just the
     * callback.
     */
    private static final String SCRIPT = "window.unionSdkCallback.";

    private AppActivity activity;

    /**
     * setup() runs create, start and resume, so onCreate has set AppActivity's static app before
     * any entry point is called. Each test gets a new activity, which takes over app.
     */
    @Before
    public void launch() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Runs every task due now on the paused main looper, such as posted load results and attach
     * callbacks. Delayed tasks that are not yet due stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each handed-over ad is served once, in order, so each show meant to succeed needs its own.
     * The image URL gives image layouts a picture to load.
     */
    private static void handOverAd() {
        MMAdFeed.handOver(new MMFeedAd("Title", "Description", 1, "file:///ad.png"));
    }

    /**
     * Each call is read back in order, so "window.unionSdkCallback.onInsertBannerImgShow();"
     * becomes "onInsertBannerImgShow();".
     */
    private static List<String> scriptCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
            calls.add(item.msg.replace(SCRIPT, ""));
        }
        return calls;
    }

    private static void handOverAds(int count) {
        for (int i = 0; i < count; i++) {
            handOverAd();
        }
    }

    /**
     * Four ads are handed over first, one for each style. The style 4 show passes no click flags
     * and a zero close delay.
     */
    private static void showEachAd() {
        handOverAds(4);
        AppActivity.showInsertBannerImg();
        AppActivity.showNativeAdvanceSmallBanner(false);
        AppActivity.showNativeAdvanceBigBanner();
        AppActivity.showNativeAdStyle4(false, false, 0);
    }

    private static void hideEachAd() {
        AppActivity.hideInsertBannerImg();
        AppActivity.hideNativeAdvanceSmallBanner();
        AppActivity.hideNativeAdvanceBigBanner();
        AppActivity.hideNativeAdStyle4();
    }

    /**
     * Asserts exactly one view sits under root and returns it. Tests use it both to reach the
     * shown ad's views and to check that an ad is still up.
     */
    private View shownAd() {
        assertEquals(1, activity.root.getChildCount());
        return activity.root.getChildAt(0);
    }

    /**
     * Checks that the activity is the package's launcher and that root is the content view's first
     * child. Then all four styles show together. Only three calls reach the script, because the
     * style 4 show sends none. After the hides, root is empty.
     */
    @Test
    public void launcherActivityShowsAndHidesEachAdForTheScript() {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(activity.root, ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));

        showEachAd();
        idle();
        assertEquals(4, activity.root.getChildCount());
        assertEquals(List.of("onInsertBannerImgShow();", "onNativeAdvanceSmallBannerShow();",
                "onNativeAdvanceBigBannerShow();"), scriptCalls());

        hideEachAd();
        idle();
        assertEquals(0, activity.root.getChildCount());
    }

    /**
     * A Glide Request in the banner view's tag shows an image load was started for the ad. The
     * mask click and the close click each report a close, so the script hears
     * onInsertBannerImgClose twice.
     */
    @Test
    public void fullScreenCenterAdShowsImageAndReportsClickAndClose() {
        handOverAd();
        AppActivity.showInsertBannerImg();
        idle();
        View ad = shownAd();
        assertTrue(ad.findViewById(R.id.banner).getTag() instanceof Request);
        assertEquals(List.of("onInsertBannerImgShow();"), scriptCalls());

        ad.findViewById(R.id.mask_bg).performClick();
        ad.findViewById(R.id.btn_close).performClick();
        idle();
        assertEquals(0, activity.root.getChildCount());
        assertEquals(List.of("onInsertBannerImgShow();", "onInsertBannerImgClose();",
                "onInsertBannerImgClose();"), scriptCalls());
    }

    /**
     * The hide lands in the middle of the show, and root must still end empty once the remaining
     * tasks run.
     */
    @Test
    public void fullScreenCenterAdHiddenBeforeItReportsShownLeaves() {
        handOverAd();
        AppActivity.showInsertBannerImg();
        // Runs only the first queued task, the load result that MMAdFeed posted.
        shadowOf(Looper.getMainLooper()).runOneTask();
        AppActivity.hideInsertBannerImg();
        idle();
        assertEquals(0, activity.root.getChildCount());
    }

    /**
     * The test runs on the main thread, so each show runs at once and asks for its ad. The load
     * results stay queued until idle. Hiding before then must keep every style from adding its
     * view when the results arrive.
     */
    @Test
    public void eachAdHiddenWhileLoadingStaysHidden() {
        showEachAd();
        hideEachAd();
        idle();
        assertEquals(0, activity.root.getChildCount());
    }

    /**
     * Showing a style again while it is up adds no second view. After both styles are hidden and
     * shown again, root holds two children, not more.
     */
    @Test
    public void fullScreenCenterAndBigBannerIgnoreASecondShowUntilHidden() {
        handOverAds(4);
        AppActivity.showInsertBannerImg();
        AppActivity.showNativeAdvanceBigBanner();
        AppActivity.showNativeAdvanceBigBanner();
        idle();
        AppActivity.showInsertBannerImg();
        idle();
        assertEquals(2, activity.root.getChildCount());

        AppActivity.hideInsertBannerImg();
        AppActivity.hideNativeAdvanceBigBanner();
        AppActivity.showInsertBannerImg();
        AppActivity.showNativeAdvanceBigBanner();
        idle();
        assertEquals(2, activity.root.getChildCount());
    }

    /**
     * The close button removes the view and also reports the close to the script.
     */
    @Test
    public void smallBannerShowsTextAndReportsClose() {
        handOverAd();
        AppActivity.showNativeAdvanceSmallBanner(false);
        idle();
        View ad = shownAd();
        assertEquals("Title", ((TextView) ad.findViewById(R.id.ad_title)).getText().toString());
        assertEquals("Description", ((TextView) ad.findViewById(R.id.ad_text)).getText().toString());

        ad.findViewById(R.id.btn_close).performClick();
        idle();
        assertEquals(0, activity.root.getChildCount());
        assertEquals(List.of("onNativeAdvanceSmallBannerShow();", "onNativeAdvanceSmallBannerClose();"), scriptCalls());
    }

    /**
     * Two shows before idle and a third after it leave one view and one Show call. After the hide,
     * a failed load, an empty load and an ad that fails to render each report a failure. The last,
     * good ad shows again.
     */
    @Test
    public void smallBannerRefusesASecondShowAndReportsEachFailure() {
        handOverAd();
        AppActivity.showNativeAdvanceSmallBanner(false);
        AppActivity.showNativeAdvanceSmallBanner(false);
        idle();
        AppActivity.showNativeAdvanceSmallBanner(false);
        idle();
        shownAd();
        AppActivity.hideNativeAdvanceSmallBanner();
        idle();

        // Only the next load fails, because load clears the stored error as it reads it.
        MMAdFeed.failNextLoad(new MMAdError(-1));
        AppActivity.showNativeAdvanceSmallBanner(false);
        idle();
        // Nothing is handed over, so the load returns an empty list, which the helper reports as a
        // failure.
        AppActivity.showNativeAdvanceSmallBanner(false);
        idle();
        // This ad loads, but when its container attaches it reports an error in place of being
        // shown.
        MMAdFeed.handOver(new MMFeedAd("Title", "Description", 1).failRender(new MMAdError(-2)));
        AppActivity.showNativeAdvanceSmallBanner(false);
        idle();
        handOverAd();
        AppActivity.showNativeAdvanceSmallBanner(false);
        idle();
        assertEquals(List.of("onNativeAdvanceSmallBannerShow();", "onNativeAdvanceSmallBannerFalied();",
                "onNativeAdvanceSmallBannerFalied();", "onNativeAdvanceSmallBannerFalied();",
                "onNativeAdvanceSmallBannerShow();"), scriptCalls());
    }

    /**
     * iv_bg counts as a click on the ad. With clickFlag false the click leaves the ad up, and with
     * true it removes the ad.
     */
    @Test
    public void smallBannerClickClosesItOnlyWhenAsked() {
        handOverAd();
        AppActivity.showNativeAdvanceSmallBanner(false);
        idle();
        shownAd().findViewById(R.id.iv_bg).performClick();
        idle();
        shownAd();
        AppActivity.hideNativeAdvanceSmallBanner();
        idle();

        handOverAd();
        AppActivity.showNativeAdvanceSmallBanner(true);
        idle();
        shownAd().findViewById(R.id.iv_bg).performClick();
        idle();
        assertEquals(0, activity.root.getChildCount());
    }

    @Test
    public void bigBannerClickRevealsCloseInPlaceOfSecondDownloadButton() {
        handOverAd();
        AppActivity.showNativeAdvanceBigBanner();
        idle();
        View ad = shownAd();
        assertEquals(View.GONE, ad.findViewById(R.id.btn_close).getVisibility());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.btn_download_2).getVisibility());
        assertEquals(List.of("onNativeAdvanceBigBannerShow();"), scriptCalls());

        // The swap is checked with no idle in between, so it happens inside the click itself.
        ad.findViewById(R.id.btn_download).performClick();
        assertEquals(View.VISIBLE, ad.findViewById(R.id.btn_close).getVisibility());
        assertEquals(View.GONE, ad.findViewById(R.id.btn_download_2).getVisibility());
        ad.findViewById(R.id.btn_close).performClick();
        idle();
        assertEquals(0, activity.root.getChildCount());
    }

    @Test
    public void style4CloseButtonWaitsItsDelayAndClosesIt() {
        handOverAd();
        AppActivity.showNativeAdStyle4(false, false, 3);
        idle();
        View close = shownAd().findViewById(R.id.btn_close);
        // idleFor moves the looper clock forward and runs whatever falls due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, close.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        idle();
        assertEquals(0, activity.root.getChildCount());
    }

    /**
     * With both flags true and a zero delay, the close button is visible at once, and a click on
     * the mask removes the ad.
     */
    @Test
    public void style4MaskClickRemovesItInBackgroundClickMode() {
        handOverAd();
        AppActivity.showNativeAdStyle4(true, true, 0);
        idle();
        View ad = shownAd();
        assertEquals(View.VISIBLE, ad.findViewById(R.id.btn_close).getVisibility());
        ad.findViewById(R.id.mask_bg).performClick();
        idle();
        assertEquals(0, activity.root.getChildCount());
    }
}

/*
 * Checks that the app's Application is MyApplication and that its startup ran the game-center init
 * through to the splash end and set up the ad SDK. The test reads the messages it logged under
 * "yjr_log:" and its static miSplashEnd flag.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    /**
     * A message counts only when it matches a logged line exactly.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("yjr_log:")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startSetsUpGameCenterAndAdSdk() {
        // Robolectric creates the manifest's Application before the test body, so its startup has
        // already run by this point.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertTrue(logged("MiCommplatform Init finishInitProcess"));
        assertTrue(logged("MiCommplatform Init onMiSplashEnd"));
        assertTrue(MyApplication.miSplashEnd);
        assertTrue(logged("MiMoNewSdk mediation config init success"));
    }
}

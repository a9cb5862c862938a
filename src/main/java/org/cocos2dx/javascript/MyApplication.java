/*
 * Sets up two Xiaomi SDKs when the app process starts: the game center SDK, using an app info
 * built from the id and key below, and the ad mediation SDK. Both are started from onCreate, after
 * the base application's own setup, and report back through listeners. Those listeners only log,
 * except the splash-end callback, which sets the static miSplashEnd flag that other code can read.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.umeng.umzid.R;
import com.wonder.common.BaseApplication;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.List;

public class MyApplication extends BaseApplication {

    public static final String AppId = Constants.APPID;

    public static final String AppKey = "YOUR_MI_APP_KEY";

    private static final String TAG = "yjr_log:";


    /**
     * Stays null until onCreate builds it, then holds the id and key given to the game center SDK.
     */
    public static MiAppInfo appInfo;

    /**
     * Starts false and is set to true only by the game center's splash-end callback.
     */
    public static boolean miSplashEnd = false;

    @Override
    public void onCreate() {
        super.onCreate();

        MiCommplatform.setNeedCheckPayment(false);
        // The app info must carry the id and key before Init is called with it.
        appInfo = new MiAppInfo();
        appInfo.setAppId(AppId);
        appInfo.setAppKey(AppKey);
        MiCommplatform.Init(this, appInfo, new OnInitProcessListener() {

            @Override
            public void finishInitProcess(List<String> missPermissionList, int retCode) {
                Log.i(TAG, "MiCommplatform Init finishInitProcess");
            }

            @Override
            public void onMiSplashEnd() {
                miSplashEnd = true;
                Log.i(TAG, "MiCommplatform Init onMiSplashEnd");
            }
        });

        //xiaomi ad init
        MIMOAdSdkConfig mimoAdSdkConfig = new MIMOAdSdkConfig.Builder()
                .setDebug(Constants.DEBUG)
                .setStaging(Constants.DEBUG)
                .build();
        // Reuses the game center app id and passes the app's name from resources, with debug and
        // staging both driven by the single Constants.DEBUG flag.
        MiMoNewSdk.init(this, AppId, getString(R.string.app_name), mimoAdSdkConfig, new IMediationConfigInitListener() {
            @Override
            public void onSuccess(){
                Log.e(TAG, "MiMoNewSdk mediation config init success");
            }

            @Override
            public void onFailed(int code){
                Log.e(TAG, "MiMoNewSdk mediation config init failed");
            }
        });

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}

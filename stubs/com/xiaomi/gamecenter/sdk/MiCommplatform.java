// Stand-in for the game-center (sign-in and payment) SDK, a host these machines lack. Init asks for
// no permission and shows no splash: it answers finishInitProcess with an empty list of missing
// permissions, then onMiSplashEnd. It offers no payment or login.
package com.xiaomi.gamecenter.sdk;

import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.ArrayList;

public class MiCommplatform {
    /** The result code of an init that went through. */
    private static final int INIT_OK = 0;

    private static boolean needCheckPayment = true;

    public static void setNeedCheckPayment(boolean needCheckPayment) {
        MiCommplatform.needCheckPayment = needCheckPayment;
    }

    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        listener.finishInitProcess(new ArrayList<String>(), INIT_OK);
        listener.onMiSplashEnd();
    }
}

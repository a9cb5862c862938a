// Stand-in for the game-center SDK's init listener (a host these machines lack).
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {

    void finishInitProcess(List<String> missPermissionList, int retCode);

    void onMiSplashEnd();
}

// Stand-in for the game engine's Java-to-script bridge, which these machines lack: it logs each
// JavaScript statement it is given and runs none.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    private static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static int evalString(String value) {
        Log.i(TAG, value);
        return 0;
    }
}

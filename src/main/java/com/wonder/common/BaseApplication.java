package com.wonder.common;

import android.app.Application;

/**
 * The Application that the game's own Application extends.
 */
public class BaseApplication extends Application {
}

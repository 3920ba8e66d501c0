/*
 * Empty Application base class that MyApplication extends.
 */
package com.rich.winner.commonlibs.widget;

import android.app.Application;

public class BaseApplication extends Application {
}

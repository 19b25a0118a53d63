/*
 * Application class with no code of its own; all startup behaviour comes from BaseApplication.
 */
package com.dorvivex.xuezhijiejs;

import com.brilavan.jetpack.baselib.BaseApplication;

public class MyApplication extends BaseApplication {
}

/*
 * Capacitor host activity that, after the bridge sets its themed content view, sets up the system
 * bars with ImmersionBar. It turns on keyboard handling and dark status bar text, with a 0.2 alpha
 * fallback. It also tints the navigation bar colorPrimaryDark with dark icons.
 */
package com.dorvivex.xuezhijiejs;

import com.getcapacitor.BridgeActivity;
import com.gyf.immersionbar.ImmersionBar;

public class MainActivity extends BridgeActivity {
    private final String TAG = this.getClass().getSimpleName();

    @Override
    protected void setThemeContentView() {
        super.setThemeContentView();

        ImmersionBar.with(this)
                // 解决软件盘与底部输入框冲突问题
                .keyboardEnable(true)
                .statusBarDarkFont(true, 0.2f) // 原理：如果当前设备支持状态栏字体变色，会设置状态栏字体为黑色，如果当前设备不支持状态栏字体变色，会使当前状态栏加上透明度，否则不执行透明度
                .navigationBarColor(R.color.colorPrimaryDark, 0.2f)
                .navigationBarDarkIcon(true)
                .init();
    }
}

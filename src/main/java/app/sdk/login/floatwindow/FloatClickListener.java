/*
 * A click on the float ball builds a new UserCenterDialog on the manager's context and shows it,
 * once for each click.
 */
package app.sdk.login.floatwindow;

import android.view.View;

import account.dialog.UserCenterDialog;

/**
 * 点击悬浮球打开用户中心
 */
public class FloatClickListener implements View.OnClickListener {
    public final FloatWindowManager floatWindow;

    public FloatClickListener(FloatWindowManager floatWindow) {
        this.floatWindow = floatWindow;
    }

    @Override
    public void onClick(View v) {
        new UserCenterDialog(floatWindow.context).show();
    }
}

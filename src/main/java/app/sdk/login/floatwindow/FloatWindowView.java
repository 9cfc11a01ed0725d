/*
 * Adds nothing to FrameLayout beyond its constructor.
 */
package app.sdk.login.floatwindow;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 悬浮窗的容器视图，随悬浮球一起创建
 */
public class FloatWindowView extends FrameLayout {

    public FloatWindowView(Context context) {
        super(context);
    }
}

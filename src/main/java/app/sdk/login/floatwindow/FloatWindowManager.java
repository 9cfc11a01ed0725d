/*
 * Drives the floating ball through one shared instance. Touch events move the ball's window by the
 * finger's total offset once the motion passes touchSlop. On release the window snaps flush to the
 * nearer screen edge, with half the ball shifted out of view. The public fields (context, sizes,
 * windowManager, layoutParams, floatView) must be filled before touches or snaps arrive, since
 * every path dereferences them. onTouch returns false for a tap, so the view's own click listener
 * still runs.
 */
package app.sdk.login.floatwindow;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pritedor.xzc.R;

/**
 * 悬浮球：拖动移动，松手贴到较近的一边并半隐藏；移动不超过 touchSlop 算点击
 */
public class FloatWindowManager implements View.OnTouchListener {
    public static final FloatWindowManager INSTANCE = new FloatWindowManager();
    public Context context;
    public int viewSize;
    public int screenWidth;
    public int screenHeight;
    public int touchSlop;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public ImageView floatView;
    public FloatWindowView windowView;
    private float downX, downY;
    private int startX, startY;
    private boolean dragging;

    /**
     * 半隐藏时球的一半移出所贴的那一边
     */
    public void setHalfHidden(boolean halfHidden) {
        floatView.setImageResource(R.drawable.mj_float_ball);
        // The shift direction follows the side: at x 0 the ball moves left by half its size,
        // otherwise right; for example viewSize 100 gives -50 or 50.
        float offset = layoutParams.x == 0 ? -viewSize / 2F : viewSize / 2F;
        floatView.setTranslationX(halfHidden ? offset : 0F);
    }

    public void snapToSide(int x) {
        // Compares the ball's centre with the screen's middle. For example, with screenWidth 1080
        // and viewSize 100, x 480 has centre 530 < 540 and goes to 0, while x 500 has centre 550
        // and goes to 980.
        layoutParams.x = x + viewSize / 2 < screenWidth / 2 ? 0 : screenWidth - viewSize;
        windowManager.updateViewLayout(floatView, layoutParams);
        setHalfHidden(true);
    }

    public void hide() {
        // WindowManager.removeView throws for a view that is not attached, so the ball is removed
        // only while it has a parent.
        if (floatView != null && floatView.getParent() != null) {
            windowManager.removeView(floatView);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // The window's position at touch-down is the base to which every move adds the
                // finger's total offset.
                startX = layoutParams.x;
                startY = layoutParams.y;
                dragging = false;
                // The ball is shown whole while it is touched.
                setHalfHidden(false);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Once dragging starts it stays on, even if the finger comes back within
                // touchSlop; for example, with touchSlop 8 a dx of 9 starts the drag.
                if (dragging || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragging = true;
                    layoutParams.x = startX + (int) dx;
                    layoutParams.y = startY + (int) dy;
                    windowManager.updateViewLayout(floatView, layoutParams);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel is treated like release so that an interrupted drag still snaps; y keeps
                // its dragged value.
                snapToSide(layoutParams.x);
                break;
        }
        // 拖动时吞掉事件，否则交给 ImageView 处理点击
        return dragging;
    }
}

/*
 * Base for the SDK dialogs. Subclasses supply a layout id, and onCreate inflates it and makes the
 * dialog non-cancelable so only its own controls close it. show() sizes the window to full width
 * in portrait and to the screen's shorter side in landscape. The class also owns one lazily
 * created LoadingDialog, which showLoading and hideLoading toggle around network calls.
 */
package account.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.pritedor.xzc.util.DisplayUtil;

public abstract class BaseDialog extends AlertDialog {
    /**
     * Created on the first showLoading call and reused afterward. It is null until then, which
     * hideLoading tolerates.
     */
    public LoadingDialog loadingDialog;

    public abstract int getLayoutId();

    public BaseDialog(Context context) {
        super(context);
    }

    public void showToast(int resId) {
        Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String err) {
        Toast.makeText(getContext(), err, Toast.LENGTH_SHORT).show();
    }


    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        // The isShowing checks make repeated showLoading or hideLoading calls harmless.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setCancelable(false);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // 允许获取焦点并弹出输入法
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        DisplayMetrics displayMetrics = DisplayUtil.getScreenSize(getContext());
        // Counts as portrait only when width is strictly less than height, so a square screen is
        // treated as landscape.
        boolean isPortrait = displayMetrics.widthPixels < displayMetrics.heightPixels;

        WindowManager.LayoutParams lp = window.getAttributes();
        if (isPortrait) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            // In landscape the height is the shorter side, so on a 2400x1080 screen the dialog
            // becomes 1080 px wide.
            lp.width = displayMetrics.heightPixels;
        }
        window.setAttributes(lp);
    }
}

/*
 * Ends an email-binding request, and either outcome hides the loading dialog. Failure shows the
 * server message. Success shows a confirmation, records the binding through MJSdkImpl.setBindEmail
 * and closes BindEmailDialog; UserCenterDialog checks isBindEmail before opening that dialog.
 */
package account.dialog;

import android.widget.Toast;

import com.pritedor.xzc.MJSdkImpl;
import com.pritedor.xzc.R;

import app.login.callback.ResultCallback;

public class BindEmailCallback implements ResultCallback {
    public final BindEmailDialog dialog;

    public BindEmailCallback(BindEmailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onError(String errMsg) {
        dialog.hideLoading();
        Toast.makeText(dialog.getContext(), errMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object data) {
        dialog.hideLoading();
        dialog.showToast(R.string.bind_email_success);
        MJSdkImpl.getInstance().setBindEmail();
        dialog.dismiss();
    }
}

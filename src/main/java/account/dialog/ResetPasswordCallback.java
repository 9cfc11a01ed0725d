/*
 * Handles the reply to a password reset. Errors hide loading and toast the message. Success hides
 * loading, toasts success, closes the reset dialog and starts the SDK login again.
 */
package account.dialog;

import android.widget.Toast;

import com.pritedor.xzc.MJSdkImpl;
import com.pritedor.xzc.R;

import app.login.callback.ResultCallback;

public class ResetPasswordCallback implements ResultCallback {
    public final ForgetPasswordDialog dialog;

    public ResetPasswordCallback(ForgetPasswordDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onError(String msg) {
        dialog.hideLoading();
        Toast.makeText(dialog.getContext(),msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object object) {
        dialog.hideLoading();
        dialog.showToast(R.string.reset_password_success);
        dialog.dismiss();
        // Unlike ChangePasswordCallback, no credentials are saved on this path.
        MJSdkImpl.getInstance().login();
    }
}

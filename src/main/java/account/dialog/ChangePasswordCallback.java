/*
 * Handles the server's reply to a password change started by ChangePasswordDialog. On failure it
 * hides loading and toasts the message; on success it saves the credentials, toasts success and
 * closes the dialog.
 */
package account.dialog;

import android.widget.Toast;

import com.pritedor.xzc.R;
import com.pritedor.xzc.util.ParamsUtil;

import app.login.callback.ResultCallback;

public class ChangePasswordCallback implements ResultCallback {
    public final ChangePasswordDialog dialog;
    public final String newPassword;
    public ChangePasswordCallback(ChangePasswordDialog dialog,String newPassword) {
        this.dialog = dialog;
        this.newPassword = newPassword;
    }
    @Override
    public void onError(String msg) {
        dialog.hideLoading();
        Toast.makeText(dialog.getContext(),msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object object) {
        dialog.hideLoading();
        // Reads the account from the dialog's userInfo, which onCreate set and checked non-null
        // before the request could be sent.
        ParamsUtil.saveUserInfo(dialog.getContext(), dialog.userInfo.getAccount(), newPassword);
        dialog.showToast(R.string.reset_password_success);
        dialog.dismiss();
    }
}

/*
 * Handles the reply to a password reset code request. Errors hide loading and toast the message;
 * success hides loading and starts a 60-second, 1-second-tick cooldown on the dialog's verify
 * button.
 */
package account.dialog;

import android.widget.Toast;

import app.login.callback.ResultCallback;

public class ForgetPasswordSendCodeCallback implements ResultCallback {
    public final ForgetPasswordDialog dialog;

    public ForgetPasswordSendCodeCallback(ForgetPasswordDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onError(String msg) {
        dialog.hideLoading();
        Toast.makeText(dialog.getContext(),msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object object) {
        dialog.hideLoading();
        // The timer is built once per dialog, and each later success starts it again.
        if(dialog.countDownTimer == null){
            dialog.countDownTimer = new ForgetPasswordCountDownTimer(dialog,60*1000,1000);
        }
        dialog.countDownTimer.start();
    }
}

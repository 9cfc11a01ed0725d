/*
 * Handles the reply to a registration code request. Errors hide loading and toast the message;
 * success hides loading and starts a 60-second cooldown with 1-second ticks.
 */
package account.dialog;

import android.widget.Toast;

import app.login.callback.ResultCallback;

public class EmailRegisterSendCodeCallback implements ResultCallback {
    public final EmailRegisterDialog dialog;

    public EmailRegisterSendCodeCallback(EmailRegisterDialog dialog){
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
        // An existing timer is reused; calling start again begins a fresh full countdown.
        if(dialog.countDownTimer == null){
            dialog.countDownTimer = new EmailRegisterCountDownTimer(dialog,60*1000,1000);
        }
        dialog.countDownTimer.start();
    }
}

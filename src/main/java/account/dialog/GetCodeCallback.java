/*
 * Ends a verification-code request for BindEmailDialog. Errors hide loading and show the server
 * message. Success starts a 60000 ms countdown that ticks every 1000 ms, giving 60 one-second
 * steps. The timer is kept in the dialog's countDownTimer field so onStop can cancel it.
 */
package account.dialog;

import android.widget.Toast;

import app.login.callback.ResultCallback;

public class GetCodeCallback implements ResultCallback {

    public final BindEmailDialog dialog;

    public GetCodeCallback(BindEmailDialog dialog) {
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
        // Only the first success creates the timer; later successes call start on the same
        // instance.
        if (dialog.countDownTimer == null) {
            dialog.countDownTimer = new VerifyCodeCountDownTimer(dialog, 60000L, 1000L);
        }
        dialog.countDownTimer.start();
    }
}

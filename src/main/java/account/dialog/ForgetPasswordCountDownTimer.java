/*
 * Runs the resend cooldown for ForgetPasswordDialog's verify button. Each tick disables the button
 * and shows the whole seconds left; when the countdown ends the button is re-enabled with its
 * normal label.
 */
package account.dialog;

import android.os.CountDownTimer;

import com.pritedor.xzc.R;

public class ForgetPasswordCountDownTimer extends CountDownTimer {
    public final ForgetPasswordDialog dialog;
    public ForgetPasswordCountDownTimer(ForgetPasswordDialog dialog, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.dialog = dialog;
    }

    @Override
    public void onFinish() {
        dialog.getVerifyButton.setEnabled(true);
        dialog.getVerifyButton.setText(R.string.get_verify);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        dialog.getVerifyButton.setEnabled(false);
        // Integer division drops the fraction, e.g. 30400 ms left shows 30.
        long seconds = millisUntilFinished / 1000L;
        dialog.getVerifyButton.setText(dialog.getContext().getResources().getString(R.string.re_get_verify,seconds));
    }
}

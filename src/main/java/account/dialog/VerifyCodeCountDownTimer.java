/*
 * Runs the resend cooldown for a BindEmailDialog's code view. Each tick disables the view and
 * shows the whole seconds remaining; when the countdown ends the view is re-enabled with its
 * normal label.
 */
package account.dialog;

import android.os.CountDownTimer;

import com.pritedor.xzc.R;

public class VerifyCodeCountDownTimer extends CountDownTimer {
    public final BindEmailDialog dialog;
    public VerifyCodeCountDownTimer(BindEmailDialog dialog, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.dialog = dialog;
    }

    @Override
    public void onFinish() {
        dialog.getCodeView.setEnabled(true);
        dialog.getCodeView.setText(R.string.get_verify);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        dialog.getCodeView.setEnabled(false);
        // Integer division drops the fraction, e.g. 42700 ms left shows 42.
        long seconds = millisUntilFinished / 1000L;
        dialog.getCodeView.setText(dialog.getContext().getResources().getString(R.string.re_get_verify,seconds));
    }
}

/*
 * Shows the password reset form. The verify button requests a "find" code for the entered email,
 * and ForgetPasswordSendCodeCallback starts the cooldown stored in countDownTimer. The confirm
 * button validates email, code and new password, then posts them to the reset endpoint.
 * ResetPasswordCallback handles that reply and returns to login on success. Closing also restarts
 * the SDK login, and onStop cancels the countdown.
 */
package account.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pritedor.xzc.MJSdkImpl;
import com.pritedor.xzc.R;
import com.pritedor.xzc.constants.UrlConstants;
import com.pritedor.xzc.util.HttpUtil;
import com.pritedor.xzc.util.ParamsUtil;

import java.util.HashMap;

import app.account.net.api.AccountApi;
import app.login.callback.HttpCallback;

public class ForgetPasswordDialog extends BaseDialog {

    public EditText emailInput;
    public EditText verifyCodeInput;
    public EditText passwordInput;
    /**
     * Updated by ForgetPasswordCountDownTimer during the cooldown.
     */
    public TextView getVerifyButton;
    /**
     * Created by ForgetPasswordSendCodeCallback on the first successful code request; null before
     * that.
     */
    public CountDownTimer countDownTimer;

    public ForgetPasswordDialog(Context context) {
        super(context);
    }
    @Override
    public int getLayoutId() {
        return R.layout.mj_dialog_forget_psw;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emailInput = findViewById(R.id.et_email);
        verifyCodeInput = findViewById(R.id.et_verify_code);
        passwordInput = findViewById(R.id.et_password);
        getVerifyButton = findViewById(R.id.tv_get_verify);

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                MJSdkImpl.getInstance().login();
            }
        });
        getVerifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailInput.getText().toString();
                // Only emptiness is checked here, unlike registration, which validates the email
                // format; the toast refers to a username.
                if (email.length()==0){
                    showToast(R.string.please_check_username);
                    return;
                }
                showLoading();
                // "find" separates this code request from the registration one, which sends "reg".
                AccountApi.sendVerifyCode(email, "find", new ForgetPasswordSendCodeCallback(ForgetPasswordDialog.this));
            }
        });

        findViewById(R.id.tv_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run email non-empty, code, then password; the first failure toasts and
                // returns without a request.
                String email = emailInput.getText().toString();
                if(email.length()==0){
                    showToast(R.string.please_check_username);
                    return;
                }

                String verifyCode = verifyCodeInput.getText().toString();
                if(!ParamsUtil.isVerifyCode(verifyCode)){
                    showToast(R.string.please_check_verify_code);
                    return;
                }
                String password = passwordInput.getText().toString();
                if(!ParamsUtil.isPassword(password)){
                    showToast(R.string.please_check_psw);
                    return;
                }
                showLoading();
                ResetPasswordCallback callback = new ResetPasswordCallback(ForgetPasswordDialog.this);
                HashMap<String,String> param = new HashMap<>();
                // The address is sent under "email" here, whereas registration sends it as
                // "username".
                param.put("email", email);
                param.put("verity", verifyCode);
                param.put("password", password);
                HttpUtil.getInstance().post(UrlConstants.RESET_PASSWORD,param,new HttpCallback(callback));
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling stops ticks from touching the button after the dialog stops; null means no
        // code was sent yet.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
    }
}

/*
 * Shows the email registration form opened from LoginDialog. The verify button checks the email
 * and requests a registration code; EmailRegisterSendCodeCallback then starts the cooldown kept in
 * countDownTimer. The confirm button requires the agreement checkbox plus a valid email, password
 * and code, then posts them and hands the reply to EmailRegisterCallback. Closing restarts the SDK
 * login, and onStop cancels any running countdown.
 */
package account.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritedor.xzc.MJSdkImpl;
import com.pritedor.xzc.R;
import com.pritedor.xzc.constants.UrlConstants;
import com.pritedor.xzc.ui.WebViewActivity;
import com.pritedor.xzc.util.HttpUtil;
import com.pritedor.xzc.util.ParamsUtil;

import java.util.HashMap;

import app.account.net.api.AccountApi;
import app.login.callback.HttpCallback;

public class EmailRegisterDialog extends BaseDialog {

    public EditText emailInput;
    public EditText verifyCodeInput;
    public EditText passwordInput;
    /**
     * Updated by EmailRegisterCountDownTimer while the cooldown runs.
     */
    public TextView getVerifyButton;
    /**
     * Checkbox state; it starts false, so registration is blocked until the user taps the check
     * icon.
     */
    public boolean agreed;
    /**
     * Created by EmailRegisterSendCodeCallback on the first successful code request and reused for
     * later ones; null before that.
     */
    public CountDownTimer countDownTimer;

    public EmailRegisterDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mj_dialog_email_register;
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
                // Closing does not end the flow: the SDK login is started again after dismissal.
                dismiss();
                MJSdkImpl.getInstance().login();
            }
        });
        getVerifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailInput.getText().toString();
                if(!ParamsUtil.isEmail(email)){
                    showToast(R.string.please_check_email);
                    return;
                }
                showLoading();
                // "reg" marks this as a registration code request; the callback hides loading and
                // starts the cooldown.
                AccountApi.sendVerifyCode(email, "reg", new EmailRegisterSendCodeCallback(EmailRegisterDialog.this));
            }
        });
        findViewById(R.id.iv_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips agreed and switches the icon to match the new state.
                agreed = !agreed;
                ImageView imageView = (ImageView)v;
                if(agreed){
                    imageView.setImageResource(R.drawable.mj_icon_check);
                }else{
                    imageView.setImageResource(R.drawable.mj_icon_check_normal);
                }
            }
        });
        findViewById(R.id.tv_user_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both agreement links open the same WebViewActivity with no extras.
                getContext().startActivity(new Intent(getContext(), WebViewActivity.class));
            }
        });
        findViewById(R.id.tv_user_agree2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), WebViewActivity.class));
            }
        });
        findViewById(R.id.tv_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run agreement, email, password, then code; the first failure toasts and
                // returns before any request is made.
                if(!agreed){
                    showToast(R.string.please_check_agree);
                    return;
                }
                String email = emailInput.getText().toString();
                if(!ParamsUtil.isEmail(email)){
                    showToast(R.string.please_check_email);
                    return;
                }
                String password = passwordInput.getText().toString();
                if(!ParamsUtil.isPassword(password)){
                    showToast(R.string.please_check_psw);
                    return;
                }
                String verifyCode = verifyCodeInput.getText().toString();
                if(!ParamsUtil.isVerifyCode(verifyCode)){
                    showToast(R.string.please_check_verify_code);
                    return;
                }
                showLoading();
                EmailRegisterCallback emailRegisterCallback = new EmailRegisterCallback(EmailRegisterDialog.this,email,password);
                HashMap<String,String> param = new HashMap<>();
                param.put("username", email);
                param.put("password", password);
                // Key names and the reg_type value are sent exactly as written; the reset-password
                // request uses the same "verity" key for the code.
                param.put("verity", verifyCode);
                param.put("reg_type", "3");
                HttpUtil.getInstance().post(UrlConstants.EMAIL_REGISTER,param,new HttpCallback(emailRegisterCallback));

            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Null until a code has been sent; cancelling stops ticks from updating the button after
        // the dialog stops.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
    }

}

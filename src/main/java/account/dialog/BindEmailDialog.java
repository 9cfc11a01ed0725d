/*
 * Lets a logged-in user bind an email. "Get code" asks the server to send a verification code and,
 * through GetCodeCallback, starts the countdown. "Bind" posts uid, token, email and code to the
 * bind endpoint, and BindEmailCallback handles the reply. The user info is read once in onCreate
 * and reused for the request. onStop cancels any running countdown.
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
import com.pritedor.xzc.bean.MJUserInfo;
import com.pritedor.xzc.constants.UrlConstants;
import com.pritedor.xzc.util.HttpUtil;
import com.pritedor.xzc.util.ParamsUtil;

import java.util.HashMap;

import app.account.net.api.AccountApi;
import app.login.callback.HttpCallback;

public class BindEmailDialog extends BaseDialog {
    public EditText emailInput;
    public EditText codeInput;
    public TextView getCodeView;
    /**
     * Captured in onCreate; the bind handler reads the uid and SDK token from it.
     */
    public MJUserInfo userInfo;
    /**
     * Created lazily by GetCodeCallback on the first successful send, and null until then.
     */
    public CountDownTimer countDownTimer;

    public BindEmailDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mj_dialog_bind_email;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo = MJSdkImpl.getInstance().getUserInfo();
        // Without a logged-in user, the dialog closes and returns before any views are looked up
        // or listeners set.
        if (userInfo == null) {
            dismiss();
            showToast(R.string.no_login);
            return;
        }
        emailInput = findViewById(R.id.et_email);
        codeInput = findViewById(R.id.et_verify_code);
        getCodeView = findViewById(R.id.tv_get_verify);

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        getCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailInput.getText().toString();
                // Invalid addresses are rejected locally and no request is sent.
                if (!ParamsUtil.isEmail(email)) {
                    showToast(R.string.please_check_email);
                } else {
                    showLoading();
                    // "bind" is passed as the purpose of the code. GetCodeCallback hides the
                    // loading dialog and starts the countdown.
                    AccountApi.sendVerifyCode(email, "bind", new GetCodeCallback(BindEmailDialog.this));
                }
            }
        });
        findViewById(R.id.tv_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String email = emailInput.getText().toString();
                // The email and the code are checked in that order, each with its own toast. Both
                // must pass before loading starts.
                if (!ParamsUtil.isEmail(email)) {
                    showToast(R.string.please_check_email);
                    return;
                } else if (!ParamsUtil.isVerifyCode(codeInput.getText().toString())) {
                    showToast(R.string.please_check_verify_code);
                    return;
                } else {
                    showLoading();
                    String uid = userInfo.getUid();
                    String token = userInfo.getSdkToken();
                    BindEmailCallback bindEmailCallback = new BindEmailCallback(BindEmailDialog.this);
                    // The code is read from the field again, which gives the same text that was
                    // just validated.
                    String code =  codeInput.getText().toString();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid", uid);
                    params.put("token", token);
                    params.put("email", email);
                    params.put("code", code);
                    // HttpCallback wraps BindEmailCallback, which hides loading and, on success,
                    // closes this dialog.
                    HttpUtil.getInstance().post(UrlConstants.BIND_EMAIL, params, new HttpCallback(
                            bindEmailCallback
                    ));
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the countdown so it does not keep firing after the dialog has stopped.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}

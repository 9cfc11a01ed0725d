/*
 * Shows a change-password form for the logged-in user and checks the three fields locally. It then
 * posts uid, token, old and new password to the change-password endpoint. The reply goes through
 * an HttpCallback wrapping ChangePasswordCallback, which saves the new password and closes this
 * dialog on success. onCreate must run first so userInfo and the field references exist before the
 * confirm listener reads them.
 */
package account.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pritedor.xzc.MJSdkImpl;
import com.pritedor.xzc.R;
import com.pritedor.xzc.bean.MJUserInfo;
import com.pritedor.xzc.constants.UrlConstants;
import com.pritedor.xzc.util.HttpUtil;
import com.pritedor.xzc.util.ParamsUtil;

import java.util.HashMap;

import app.login.callback.HttpCallback;

public class ChangePasswordDialog extends BaseDialog {
    /**
     * Set in onCreate from the SDK; ChangePasswordCallback reads its account on success.
     */
    public MJUserInfo userInfo;
    public EditText oldPassword,newPassword,confirmPassword;
    public ChangePasswordDialog(Context context) {
        super(context);
    }
    @Override
    public int getLayoutId() {
        return R.layout.mj_dialog_change_psw;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo = MJSdkImpl.getInstance().getUserInfo();
        // With no logged-in user the dialog closes at once and none of the listeners below are
        // attached.
        if (userInfo==null){
            dismiss();
            showToast(R.string.no_login);
            return;
        }
        oldPassword = findViewById(R.id.et_password1);
        newPassword = findViewById(R.id.et_password2);
        confirmPassword = findViewById(R.id.et_password3);

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPwd = oldPassword.getText().toString();
                // Checks run in this order: old format, confirmation match, new format, then old
                // differs from new. The first failure shows its toast and stops, so a mismatched
                // confirmation is reported before the new password's format.
                if(!ParamsUtil.isPassword(oldPwd)){
                    showToast(R.string.old_psw_error);
                    return;
                }
                String pwd = newPassword.getText().toString();
                String confirmPwd = confirmPassword.getText().toString();
                if (!pwd.equals(confirmPwd)){
                    showToast(R.string.psw_not_equals);
                    return;
                }
                if(!ParamsUtil.isPassword(pwd)){
                    showToast(R.string.please_check_psw);
                    return;
                }
                // An unchanged password is rejected locally, without any network call.
                if (oldPwd.equals(pwd)){
                    showToast(R.string.old_equ_new);
                    return;
                }
                // Loading stays visible until ChangePasswordCallback hides it in either onError or
                // onSuccess.
                showLoading();
                String uid = userInfo.getUid();
                String token = userInfo.getSdkToken();
                // The new password goes to the callback so it is stored only after the server
                // accepts the change.
                ChangePasswordCallback callback = new ChangePasswordCallback(ChangePasswordDialog.this,pwd);
                HashMap<String,String> param = new HashMap<>();
                param.put("uid",uid);
                param.put("token",token);
                param.put("old_pwd",oldPwd);
                param.put("new_pwd",pwd);
                HttpUtil.getInstance().post(UrlConstants.CHANGE_PASSWORD,param,new HttpCallback(callback));
            }
        });
    }
}

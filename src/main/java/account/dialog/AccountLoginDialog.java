/*
 * Login screen for username/password accounts, with a drop-down of accounts saved on the device.
 * onCreate loads the saved list from preferences as Base64 text holding a JSON array of objects
 * with "username" and "password". It fills the fields from the last entry and wires the buttons.
 * Each drop-down row holds listeners bound to this dialog, and a deletion writes accountList back
 * and calls fillLastAccount. Login validates the inputs, shows the loading dialog and hands the
 * server answer to PasswordLoginCallback.
 */
package account.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pritedor.xzc.MJSdkImpl;
import com.pritedor.xzc.R;
import com.pritedor.xzc.constants.SPConstants;
import com.pritedor.xzc.util.DisplayUtil;
import com.pritedor.xzc.util.EncryptUtil;
import com.pritedor.xzc.util.ParamsUtil;
import com.pritedor.xzc.util.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import app.account.net.api.AccountApi;

public class AccountLoginDialog extends BaseDialog {
    /**
     * Public so the popup row listeners can write the chosen credentials into them.
     */
    public EditText accountInput, passwordInput;
    /**
     * Holds the saved accounts in stored order. It stays null until onCreate has run, so
     * fillLastAccount and the popup handlers depend on onCreate having finished.
     */
    public JSONArray accountList;
    /**
     * Read by the eye icon handler: when true, a click switches the field to plain text, and when
     * false, back to masked dots. The value is flipped after each click.
     */
    public boolean passwordVisible = true;

    public AccountLoginDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mj_dialog_account_login;
    }

    /**
     * 填充默认的账号密码
     */
    public final void fillLastAccount() {
        // Uses the final element, so with three stored accounts it reads index 2. An empty list
        // clears both fields instead, as after deleting the only account.
        if (accountList.length() > 0) {
            JSONObject account = accountList.optJSONObject(accountList.length() - 1);
            accountInput.setText(account.optString("username"));
            passwordInput.setText(account.optString("password"));
        } else {
            accountInput.setText("");
            passwordInput.setText("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        accountInput = findViewById(R.id.et_email);
        passwordInput = findViewById(R.id.et_password);
        // Forces the default typeface on the password field, whatever its input type or layout
        // would set.
        passwordInput.setTypeface(Typeface.DEFAULT);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing leaves this screen and calls the SDK's login entry again. Because
                // BaseDialog sets setCancelable(false), this icon is the way out.
                dismiss();
                MJSdkImpl.getInstance().login();
            }
        });

        findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = accountInput.getText().toString();
                // Only emptiness is checked for the account, while the password must pass
                // ParamsUtil.isPassword. Either failure shows a toast and sends nothing.
                if (account.length() == 0) {
                    showToast(R.string.please_check_username);
                    return;
                }
                String password = passwordInput.getText().toString();
                if (!ParamsUtil.isPassword(password)) {
                    showToast(R.string.please_check_psw);
                    return;
                }
                showLoading();
                // The typed values travel into the callback, which adds them to the server reply
                // on success. The callback hides the loading dialog on both outcomes.
                AccountApi.login(account, password, new PasswordLoginCallback(AccountLoginDialog.this, account, password));
            }
        });

        findViewById(R.id.iv_eye).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordVisible) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // 切换后将EditText光标置于末尾
                passwordInput.setSelection(passwordInput.getText().length());
                // Flipped after the transformation change so the icon shows the new state: true
                // shows the closed eye and false the open eye.
                passwordVisible = !passwordVisible;
                ((ImageView) v).setImageResource(passwordVisible ? R.drawable.mj_icon_psw_close : R.drawable.mj_icon_psw_open);
            }
        });

        findViewById(R.id.tv_forget_psw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                new ForgetPasswordDialog(getContext()).show();
            }
        });

        findViewById(R.id.iv_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap. Its rows hold listeners bound to this popup,
                // so they are only valid while it is showing.
                final Context context = getContext();
                final PopupWindow window = new PopupWindow(context);
                window.setFocusable(true);
                window.setOutsideTouchable(true);
                window.setClippingEnabled(false);
                // A background drawable is set because PopupWindow needs one for outside touches
                // to dismiss it on older Android versions.
                window.setBackgroundDrawable(new ColorDrawable());
                window.setTouchable(true);
                window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                ScrollView scrollView = new ScrollView(context);
                final LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);
                scrollView.addView(layout);
                window.setContentView(scrollView);
                window.setOnDismissListener(new PopupDismissListener(AccountLoginDialog.this));
                // Anchored under the account field. The rows are added after show, into the layout
                // the popup already holds.
                window.showAsDropDown(accountInput);

                // With no saved accounts, the popup shows an empty scroll view.
                if (accountList.length() > 0) {
                    for (int i = 0; i < accountList.length(); i++) {
                        final JSONObject account = accountList.optJSONObject(i);
                        View itemView = View.inflate(context, R.layout.mj_popup_item_account_list, null);
                        TextView accountView = itemView.findViewById(R.id.tv_username);
                        accountView.setText(account.optString("username"));
                        itemView.setOnClickListener(new AccountItemClickListener(AccountLoginDialog.this, window, account));
                        // Index i is captured as the row position. It stays correct because a
                        // deletion closes the popup and the next tap rebuilds every row.
                        itemView.findViewById(R.id.iv_close).setOnClickListener(new AccountItemDeleteListener(AccountLoginDialog.this, i, window));
                        // Each row is as wide as the account field and 48 dp high, converted to
                        // pixels by DisplayUtil.
                        itemView.setLayoutParams(new LinearLayout.LayoutParams(accountInput.getWidth(), DisplayUtil.dp2px(context, 48.0F)));
                        layout.addView(itemView);
                    }
                }
            }
        });

        // Runs after the listeners are wired. The stored string is Base64 text, which EncryptUtil
        // decodes before JSON parsing.
        String accountInfo = PreferenceUtil.getString(getContext(), SPConstants.ACCOUNT_INFO_KEY);
        // With nothing stored, the list starts empty and fillLastAccount is not called, so the
        // fields keep their layout values.
        if (TextUtils.isEmpty(accountInfo)) {
            accountList = new JSONArray();
        } else {
            accountInfo = EncryptUtil.base64Decode(accountInfo);
            try {
                accountList = new JSONArray(accountInfo);
            } catch (Exception e) {
                e.printStackTrace();
                accountList = new JSONArray();
            }
            fillLastAccount();
        }
    }
}

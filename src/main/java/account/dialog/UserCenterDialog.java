/*
 * Account menu for a logged-in user. Change password and the service link close this menu first.
 * Bind email opens BindEmailDialog over the menu, but only while MJSdkImpl reports no bound email.
 * Logout is handed to MJSdkImpl without closing anything here. onStart refreshes the shown account
 * every time the dialog starts.
 */
package account.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pritedor.xzc.MJSdkImpl;
import com.pritedor.xzc.R;
import com.pritedor.xzc.bean.MJUserInfo;
import com.pritedor.xzc.util.LogUtil;

public class UserCenterDialog extends BaseDialog {
    public TextView accountText;

    public UserCenterDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mj_dialog_user_center;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        accountText = findViewById(R.id.tv_account);

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.ll_change_psw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                new ChangePasswordDialog(getContext()).show();
            }
        });
        findViewById(R.id.ll_bind_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When an email is already bound, a toast is shown and the menu stays open.
                if (!MJSdkImpl.getInstance().isBindEmail()) {
                    new BindEmailDialog(getContext()).show();
                } else {
                    showToast(R.string.email_bind);
                }
            }
        });
        findViewById(R.id.ll_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                String service = MJSdkImpl.getInstance().getServiceInfo();
                // The service text from MJSdkImpl is used as a URI for an ACTION_VIEW intent; an
                // empty value is only logged.
                if (!TextUtils.isEmpty(service)) {
                    LogUtil.logD("service=" + service);
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(service));
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtil.logE("service is null");
                }
            }
        });
        findViewById(R.id.ll_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler does not dismiss the menu itself.
                MJSdkImpl.getInstance().logout();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        MJUserInfo userInfo = MJSdkImpl.getInstance().getUserInfo();
        // With no user info, the account text keeps whatever it showed before.
        if (userInfo != null) {
            accountText.setText(userInfo.getAccount());
        }
    }
}

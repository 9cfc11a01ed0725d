/*
 * Shows the account name and password handed in by the caller. The user can register and enter, or
 * register and then bind an email. Both buttons make the same AccountApi.touristRegister call with
 * the same credentials and differ only in the flag given to TouristRegisterCallback. The close
 * icon skips registration and calls the SDK's login entry.
 */
package account.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pritedor.xzc.MJSdkImpl;
import com.pritedor.xzc.R;

import app.account.net.api.AccountApi;

public class TouristRegisterDialog extends BaseDialog {
    /**
     * Fixed at construction. Both values are shown in the dialog, sent unchanged to the server,
     * and read back by TouristRegisterCallback.
     */
    public final String account;
    public final String password;

    public TouristRegisterDialog(Context context, String account, String password) {
        super(context);
        this.account = account;
        this.password = password;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mj_dialog_tourist_register;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                MJSdkImpl.getInstance().login();
            }
        });

        TextView accountView = findViewById(R.id.tv_account);
        Resources resources = getContext().getResources();
        // Both values are formatted into string resources, so the surrounding visible text comes
        // from those resources.
        accountView.setText(resources.getString(R.string.tourist_register_account, account));
        TextView passwordView = findViewById(R.id.tv_password);
        passwordView.setText(resources.getString(R.string.tourist_register_password, password));

        findViewById(R.id.tv_bind_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                // Passing true makes TouristRegisterCallback open BindEmailDialog after the login
                // result.
                AccountApi.touristRegister(account, password, new TouristRegisterCallback(TouristRegisterDialog.this, true));
            }
        });
        findViewById(R.id.tv_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                // Passing false ends the flow at the login result.
                AccountApi.touristRegister(account, password, new TouristRegisterCallback(TouristRegisterDialog.this, false));
            }
        });
    }
}

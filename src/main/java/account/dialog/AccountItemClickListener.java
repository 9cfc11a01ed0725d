/*
 * Picks a saved account from the drop-down: it closes the popup and copies the entry's "username"
 * and "password" values into the login dialog's two fields. A missing key becomes an empty string
 * through optString.
 */
package account.dialog;

import android.view.View;
import android.widget.PopupWindow;

import org.json.JSONObject;

public class AccountItemClickListener implements View.OnClickListener {
    public final AccountLoginDialog accountDialog;
    public final PopupWindow popup;
    public final JSONObject account;

    public AccountItemClickListener(AccountLoginDialog accountLoginDialog, PopupWindow window, JSONObject account) {
        this.accountDialog = accountLoginDialog;
        this.popup = window;
        this.account = account;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
        accountDialog.accountInput.setText(account.optString("username"));
        accountDialog.passwordInput.setText(account.optString("password"));
    }
}

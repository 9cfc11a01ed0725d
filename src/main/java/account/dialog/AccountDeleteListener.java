/*
 * Runs when the user confirms deleting a saved account. It removes the entry at the index captured
 * when the popup row was built, writes the shorter list back through ParamsUtil, closes the popup
 * and refills the login fields.
 */
package account.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.PopupWindow;

import com.pritedor.xzc.util.ParamsUtil;

public class AccountDeleteListener implements DialogInterface.OnClickListener {
    public final AccountLoginDialog accountDialog;
    public final int position;
    public final Context context;
    public final PopupWindow popup;

    public AccountDeleteListener(AccountLoginDialog accountLoginDialog, int position, Context context, PopupWindow popup) {
        this.accountDialog = accountLoginDialog;
        this.position = position;
        this.context = context;
        this.popup = popup;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        accountDialog.accountList.remove(position);
        // The list is saved right after the removal so stored accounts match the list in memory.
        // The popup is closed because its other rows still hold the old indices.
        ParamsUtil.saveUserInfo(context,accountDialog.accountList);
        popup.dismiss();
        // 填充默认的账号密码
        accountDialog.fillLastAccount();
    }
}

/*
 * Handles the delete icon on a popup row by asking for confirmation in an AlertDialog. Cancel goes
 * to NoopClickListener, so only the question closes and nothing changes. Delete goes to
 * AccountDeleteListener with the same row index, context and popup, and that listener does the
 * removal. The popup stays open while the question is shown.
 */
package account.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.PopupWindow;

import com.pritedor.xzc.R;

public class AccountItemDeleteListener implements View.OnClickListener {
    public final AccountLoginDialog accountDialog;
    public final int position;
    public final PopupWindow popup;

    public AccountItemDeleteListener(AccountLoginDialog accountLoginDialog, int position, PopupWindow window) {
        this.accountDialog = accountLoginDialog;
        this.position = position;
        this.popup = window;
    }

    @Override
    public void onClick(View v) {
        Context context = accountDialog.getContext();
        Resources resources = context.getResources();
        AlertDialog delAccountDialog = new AlertDialog.Builder(context).create();
        delAccountDialog.setTitle(R.string.del_account_title);
        delAccountDialog.setMessage(resources.getString(R.string.del_account_tips));
        delAccountDialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.cancel),new NoopClickListener(accountDialog));
        delAccountDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.delete), new AccountDeleteListener(accountDialog,position, context, popup));
        delAccountDialog.show();
    }
}

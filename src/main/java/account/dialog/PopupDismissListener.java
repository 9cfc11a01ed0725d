/*
 * Dismiss listener for the account popup. It takes the login dialog but keeps no reference and
 * does nothing on dismiss.
 */
package account.dialog;

import android.widget.PopupWindow;

public class PopupDismissListener implements PopupWindow.OnDismissListener {

    public PopupDismissListener(AccountLoginDialog accountLoginDialog) {
    }

    @Override
    public void onDismiss() {

    }
}

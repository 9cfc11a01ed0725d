/*
 * Cancel action for the delete-account confirmation. It keeps nothing from the dialog it is given
 * and does nothing on click; the AlertDialog closes itself on the button press.
 */
package account.dialog;

import android.content.DialogInterface;

public class NoopClickListener implements DialogInterface.OnClickListener {


    public NoopClickListener(AccountLoginDialog accountLoginDialog) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}

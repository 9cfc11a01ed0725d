/*
 * Handles the reply to a tourist account request. Errors hide loading and toast the message.
 * Success closes LoginDialog and opens TouristRegisterDialog with the username and password read
 * from the returned JSON object.
 */
package account.dialog;

import android.widget.Toast;

import org.json.JSONObject;

import app.login.callback.ResultCallback;

public class TouristLoginCallback implements ResultCallback {
    public final LoginDialog dialog;

    public TouristLoginCallback(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onError(String msg) {
        dialog.hideLoading();
        Toast.makeText(dialog.getContext(),msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object object) {
        JSONObject data = (JSONObject)object;
        dialog.hideLoading();
        dialog.dismiss();

        // optString does not throw on a missing key, so the next dialog still opens if either
        // field is absent.
        String username = data.optString("username");
        String password = data.optString("password");
        TouristRegisterDialog touristRegisterDialog = new TouristRegisterDialog(dialog.getContext(),username,password);
        touristRegisterDialog.show();
    }
}

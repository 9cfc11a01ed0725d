/*
 * Completes a tourist registration from TouristRegisterDialog. It hides loading, closes the
 * dialog, adds the dialog's account and password to the reply, and reports it through
 * MJSdkImpl.onLoginResult with true and "guest". Errors only show the message as a toast.
 */
package account.dialog;

import android.widget.Toast;

import com.pritedor.xzc.MJSdkImpl;

import app.login.callback.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class TouristRegisterCallback implements ResultCallback {

    public final TouristRegisterDialog dialog;

    /**
     * Set by the button pressed: true when the user chose to bind an email after registering.
     */
    public final boolean bindEmail;

    public TouristRegisterCallback(TouristRegisterDialog dialog, boolean bindEmail) {
        this.dialog = dialog;
        this.bindEmail = bindEmail;
    }

    @Override
    public void onError(String err) {
        dialog.hideLoading();
        Toast.makeText(dialog.getContext(), err, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object data) {
        JSONObject json = (JSONObject) data;
        dialog.hideLoading();
        dialog.dismiss();
        try {
            json.put("account", dialog.account);
            json.put("password", dialog.password);
            MJSdkImpl.getInstance().onLoginResult(json, true, "guest");
            // BindEmailDialog reads the user info from MJSdkImpl in onCreate and closes itself if
            // there is none, so it is opened only after onLoginResult.
            if (bindEmail) {
                // 绑定邮箱
                new BindEmailDialog(dialog.getContext()).show();
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}

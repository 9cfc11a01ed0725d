/*
 * Receives the outcome of the Facebook sign-in started from LoginDialog. On success it shows
 * loading and sends the Facebook id and access token to the account API, with
 * FacebookLoginCallback handling the reply. Cancel and error only toast and log, leaving the
 * dialog open.
 */
package account.dialog;

import com.facebook.FacebookException;
import com.pritedor.xzc.R;
import com.pritedor.xzc.util.LogUtil;

import app.account.net.api.AccountApi;
import social.login.FacebookLogin;

public class FacebookLoginHandler implements FacebookLogin.FacebookLoginListener {
    public final LoginDialog dialog;
    public FacebookLoginHandler(LoginDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void onLoginSuccess(String fbId, String fbAccessToken) {
        LogUtil.logD("fb login success");
        // FacebookLoginCallback hides this loading state in either outcome.
        dialog.showLoading();
        AccountApi.facebookLogin(fbId,fbAccessToken,new FacebookLoginCallback(dialog));
    }

    @Override
    public void onCancel() {
        LogUtil.logD("fb login cancel");
        dialog.showToast(R.string.fb_login_cancel);
    }

    @Override
    public void onError(FacebookException exception) {
        dialog.showToast(R.string.fb_login_error);
        exception.printStackTrace();
        LogUtil.logD("fb login error=>" + exception);
    }
}

/*
 * Bridges GoogleLogin's result to the SDK server for LoginDialog. A sign-in failure shows a toast
 * built from a string resource and the ApiException status code, with no loading dialog involved.
 * On success the token string is posted as "access_token" to the Google login endpoint. Loading
 * stays visible until GoogleServerCallback answers.
 */
package account.dialog;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.api.ApiException;
import com.pritedor.xzc.R;
import com.pritedor.xzc.constants.UrlConstants;
import com.pritedor.xzc.util.HttpUtil;

import app.login.callback.HttpCallback;
import social.login.GoogleLogin;

import java.util.HashMap;

public class GoogleLoginHandler implements GoogleLogin.GoogleLoginListener {
    public final LoginDialog loginDialog;

    public GoogleLoginHandler(LoginDialog loginDialog) {
        this.loginDialog = loginDialog;
    }

    @Override
    public void onError(ApiException e) {
        Context context = loginDialog.getContext();
        Resources resources = context.getResources();
        // The status code is formatted into the google_login_fail string resource as its argument.
        String error = resources.getString(R.string.google_login_fail, e.getStatusCode());
        loginDialog.showToast(error);
    }

    @Override
    public void onSuccess(String accessToken) {
        loginDialog.showLoading();
        GoogleServerCallback callback = new GoogleServerCallback(loginDialog);
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        HttpUtil.getInstance().post(UrlConstants.GOOGLE_LOGIN, params, new HttpCallback(callback));
    }
}

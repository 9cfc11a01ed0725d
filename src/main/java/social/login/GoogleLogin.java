/*
 * Starts Google sign-in. It reads the value named "google_oauth_id" through XmlUtil, requests
 * email and an ID token for that id, and launches the sign-in intent with request code 1236. This
 * class never calls the listener itself; it is stored for whatever handles the activity result
 * with that request code.
 */
package social.login;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.pritedor.xzc.util.LogUtil;
import com.pritedor.xzc.util.XmlUtil;

/**
 * google登录
 */
public class GoogleLogin {
    public static final GoogleLogin instance = new GoogleLogin();

    /**
     * Replaced on each login call, so only the latest caller's listener is kept.
     */
    public GoogleLoginListener listener;


    public void login(Activity mActivity, GoogleLoginListener listener) {
        this.listener = listener;
        String authId = XmlUtil.getStringValue(mActivity, "google_oauth_id");
        LogUtil.logD("authId==>" + authId);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().requestIdToken(authId).build();
        mActivity.startActivityForResult(GoogleSignIn.getClient(mActivity, gso).getSignInIntent(), 1236);
    }


    public interface GoogleLoginListener {
        void onSuccess(String accessToken);

        void onError(ApiException e);
    }
}

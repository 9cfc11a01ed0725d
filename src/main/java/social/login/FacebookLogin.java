/*
 * Wraps the Facebook SDK login. Each call logs out of the current Facebook session, starts a login
 * asking for "public_profile" and "email", and registers a callback on the shared callbackManager
 * that forwards the outcome to the given listener. Results reach that callback only when the host
 * activity passes its activity results to callbackManager, which is public for that reason. A
 * single shared object is exposed through instance.
 */
package social.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.pritedor.xzc.util.LogUtil;

import java.util.Arrays;

/**
 * facebook登录
 */
public class FacebookLogin {
    public static final FacebookLogin instance = new FacebookLogin();
    public final CallbackManager callbackManager = CallbackManager.Factory.create();

    public void login(Activity activity, final FacebookLoginListener listener) {
        // Clears the current Facebook login so the request below starts over instead of reusing
        // it.
        LoginManager.getInstance().logOut();

        LoginManager
                .getInstance()
                .logInWithReadPermissions(
                        activity, Arrays.asList("public_profile", "email"));
        // Registered after starting the login. This works because the callback runs only when the
        // activity result is later delivered to callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        LogUtil.logD("fb login success");
                        AccessToken accessToken = loginResult.getAccessToken();
                        String fbId = accessToken.getUserId();
                        String fbAccessToken = accessToken.getToken();
                        // The listener receives the Facebook user id and the token string taken
                        // from the access token.
                        listener.onLoginSuccess(fbId, fbAccessToken);
                    }

                    @Override
                    public void onCancel() {
                        listener.onCancel();

                    }

                    @Override
                    public void onError(FacebookException e) {
                        listener.onError(e);
                    }
                });
    }

    public interface FacebookLoginListener {
        void onLoginSuccess(String fbId, String fbAccessToken);

        void onError(FacebookException e);

        void onCancel();
    }
}

// Stand-in for Facebook's LoginManager: starts the login Intent and reads its result.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** No session is kept here, so there is nothing to clear. */
    public void logOut() {
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        // Starts an implicit Intent with this stub's own action, while the SDK opens its own login
        // activity or a browser tab.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** RESULT_OK with "user_id" and "token" succeeds; RESULT_CANCELED cancels; anything else is an error. */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            String error = data == null ? null : data.getStringExtra("error");
            String token = data == null ? null : data.getStringExtra("token");
            if (error == null && resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode != Activity.RESULT_OK || token == null) {
                callback.onError(new FacebookException("Login failed: no access token"));
            } else {
                // A success here is not stored as the current access token, as the SDK does.
                callback.onSuccess(new LoginResult(new AccessToken(token, data.getStringExtra("user_id"))));
            }
        });
    }
}

/*
 * Presents the login choices and routes each one. Email opens EmailRegisterDialog and account
 * opens AccountLoginDialog, each after dismissing this dialog. Facebook and Google start their
 * sign-in on the SDK's activity with a handler bound to this dialog. Tourist posts for a random
 * account, and TouristLoginCallback continues from the reply. The two flags fixed at construction
 * decide whether the Facebook and Google entries appear.
 */
package account.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pritedor.xzc.MJSdkImpl;
import com.pritedor.xzc.R;
import com.pritedor.xzc.constants.UrlConstants;
import com.pritedor.xzc.util.HttpUtil;

import app.login.callback.HttpCallback;
import social.login.FacebookLogin;
import social.login.GoogleLogin;

public class LoginDialog extends BaseDialog {
    /**
     * Fixed for the dialog's lifetime; false hides the matching entry in onCreate.
     */
    public final boolean googleEnabled,facebookEnabled;

    public LoginDialog(Context context, boolean googleEnabled, boolean facebookEnabled) {
        super(context);
        this.googleEnabled = googleEnabled;
        this.facebookEnabled = facebookEnabled;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mj_dialog_login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.ll_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                new EmailRegisterDialog(getContext()).show();
            }
        });
        View facebookView = findViewById(R.id.ll_fb);
        if(facebookEnabled) {
            facebookView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The SDK's activity is used rather than the dialog context, because the
                    // Facebook login call takes an Activity.
                    Activity activity = MJSdkImpl.getInstance().getActivity();
                    // The dialog stays open here; FacebookLoginHandler shows loading and
                    // FacebookLoginCallback dismisses on success.
                    FacebookLogin.instance.login(activity, new FacebookLoginHandler(LoginDialog.this));
                }
            });
        }else{
            // GONE removes the entry from the layout instead of leaving an empty space.
            facebookView.setVisibility(View.GONE);
        }
        View googleView =  findViewById(R.id.ll_google);
        if(googleEnabled) {
            googleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = MJSdkImpl.getInstance().getActivity();
                    // As with Facebook, the dialog stays open while GoogleLoginHandler takes over.
                    GoogleLogin.instance.login(activity, new GoogleLoginHandler(LoginDialog.this));
                }
            });
        }else{
            googleView.setVisibility(View.GONE);
        }
        findViewById(R.id.ll_tourist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No dismissal here; TouristLoginCallback hides loading and closes this dialog
                // when the reply arrives.
                showLoading();
                TouristLoginCallback touristLoginCallback = new TouristLoginCallback(LoginDialog.this);
                // The request carries no parameters; the callback reads the generated username and
                // password from the reply.
                HttpUtil.getInstance().post(UrlConstants.GET_RANDOM_ACCOUNT,null,new HttpCallback(touristLoginCallback));
            }
        });

        findViewById(R.id.ll_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                new AccountLoginDialog(getContext()).show();
            }
        });
    }
}

/*
 * Handles the raw HttpResponse of the device activation request. A successful response sets the
 * activate flag in preferences. Any other response is logged through onError with the server's
 * message, and a transport error is only logged.
 */
package app.login.callback;

import android.app.Activity;

import com.pritedor.xzc.bean.HttpResponse;
import com.pritedor.xzc.constants.SPConstants;
import com.pritedor.xzc.util.LogUtil;
import com.pritedor.xzc.util.PreferenceUtil;

/**
 * 设备激活结果：成功后记下 activate_key，之后不再上报
 */
public class ActivationCallback implements ResultCallback {
    public final Activity activity;

    public ActivationCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String error) {
        LogUtil.logE("active error=>" + error);
    }

    @Override
    public void onSuccess(Object data) {
        HttpResponse response = (HttpResponse) data;
        if (response.isSuccess()) {
            // The activity serves only as the Context for the preference write.
            PreferenceUtil.putBoolean(activity, SPConstants.ACTIVATE_KEY, true);
        } else {
            // A refused answer leaves the flag unset.
            onError(response.getMessage());
        }
    }
}

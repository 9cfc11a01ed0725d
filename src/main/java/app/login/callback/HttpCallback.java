package app.login.callback;

import com.pritedor.xzc.bean.HttpResponse;

/**
 * Hands a server answer on: a successful HttpResponse's data to onSuccess, any other its message
 * to onError.
 */
public class HttpCallback implements ResultCallback {
    public final ResultCallback callback;

    public HttpCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(String error) {
        callback.onError(error);
    }

    @Override
    public void onSuccess(Object data) {
        HttpResponse response = (HttpResponse) data;
        if (response.isSuccess()) {
            callback.onSuccess(response.getData());
        } else {
            callback.onError(response.getMessage());
        }
    }
}

package app.login.callback;

/**
 * Result of one SDK request: onSuccess gets the answer's data, onError a message.
 */
public interface ResultCallback {
    void onError(String error);

    void onSuccess(Object data);
}

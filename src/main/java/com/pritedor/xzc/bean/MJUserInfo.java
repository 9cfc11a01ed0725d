/*
 * Carries a signed-in user's id, code, account name and SDK token, all fixed at construction, plus
 * an email-bound flag that setBindEmail can change later.
 */
package com.pritedor.xzc.bean;

public class MJUserInfo {

    private final String uid;
    private final String code;
    private final String account;
    private final String sdkToken;
    /**
     * The only non-final field, so this flag can change after the object is built.
     */
    private boolean isBindEmail;

    public MJUserInfo(String uid, String code, String account, String sdkToken, boolean isBindEmail) {
        this.uid = uid;
        this.code = code;
        this.account = account;
        this.sdkToken = sdkToken;
        this.isBindEmail = isBindEmail;
    }

    public String getAccount() {
        return account;
    }

    public String getCode() {
        return code;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public String getUid() {
        return uid;
    }

    public boolean isBindEmail() {
        return isBindEmail;
    }

    public void setBindEmail(boolean bindEmail) {
        isBindEmail = bindEmail;
    }

    @Override
    public String toString() {
        // The email-bound flag is left out of this text; only the four final fields appear.
        return "MJUserInfo{" +
                "uid='" + uid + '\'' +
                ", code='" + code + '\'' +
                ", account='" + account + '\'' +
                ", sdkToken='" + sdkToken + '\'' +
                '}';
    }
}

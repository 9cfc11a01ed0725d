/*
 * Immutable pair of a user id and a code, each fixed in the constructor and read through a getter;
 * toString prints both inside an MJUserInfo{...} label.
 */
package com.pritedor.xzc.bean;

public class MJLoginResult {

    private final String uid;
    private final String code;

    public MJLoginResult(String uid, String code) {
        this.uid = uid;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "MJUserInfo{" +
                "uid='" + uid + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}

/*
 * Each field starts null, is set only through its setter, and getters return it exactly as stored,
 * with no checks or conversion here.
 */
package com.pritedor.xzc.bean;

/**
 * Plain mutable holder for one payment. The price is a decimal string; MJSdkImpl.pay posts it in
 * hundredths and leaves it as it is.
 */
public class MJPayParam {

    /**
     * Free extra text carried with the payment.
     */
    private String mExtension;
    private String mOrderID;
    /**
     * Stored exactly as passed, for example "6.99" stays "6.99"; any conversion is up to whoever
     * reads getPrice.
     */
    private String mPrice;
    private String mProductDesc;
    private String mProductId;
    private String mProductName;
    private String mRoleId;
    private String mRoleName;
    private String mServerId;
    private String mServerName;

    public String getExtension() {
        return mExtension;
    }

    /**
     * Returns null until setOrderID has been called.
     */
    public String getOrderID() {
        return mOrderID;
    }

    public String getPrice() {
        return mPrice;
    }

    /**
     * Like the other getters, returns the last value set, or null.
     */
    public String getProductId() {
        return mProductId;
    }

    public void setExtension(String mExtension) {
        this.mExtension = mExtension;
    }

    public void setOrderID(String mOrderID) {
        this.mOrderID = mOrderID;
    }

    public void setPrice(String mPrice) {
        this.mPrice = mPrice;
    }

    public void setProductDesc(String mProductDesc) {
        this.mProductDesc = mProductDesc;
    }

    public void setProductId(String mProductId) {
        this.mProductId = mProductId;
    }

    public void setProductName(String mProductName) {
        this.mProductName = mProductName;
    }

    public void setRoleId(String mRoleId) {
        this.mRoleId = mRoleId;
    }

    public void setRoleName(String mRoleName) {
        this.mRoleName = mRoleName;
    }

    public void setServerId(String mServerId) {
        this.mServerId = mServerId;
    }

    public void setServerName(String mServerName) {
        this.mServerName = mServerName;
    }
}

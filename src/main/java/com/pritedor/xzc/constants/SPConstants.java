/*
 * Key names for stored preferences: saved account name, password and login method, several order
 * ids, a uuid and an activation flag. The class holds only string constants.
 */
package com.pritedor.xzc.constants;

public class SPConstants {
    public static final String ACCOUNT_INFO_KEY = "accountInfo";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String LOGIN_METHOD = "loginMethod";
    public static final String WALLET_ORDER_ID = "wallet_orderId";
    public static final String ORDER_ID = "orderId";
    public static final String PLATFORM_ORDER_ID = "ptOrderId";
    public static final String UUID_KEY = "uuid_key";
    public static final String ACTIVATE_KEY = "activate_key";
}

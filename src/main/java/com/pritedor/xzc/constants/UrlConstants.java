/*
 * Builds every server endpoint from one base address. Account, login, register and safety calls
 * hang off API_URL, while order and payment calls hang off PAY_URL. Because PAY_URL is derived
 * from API_URL, changing the base moves both sets.
 */
package com.pritedor.xzc.constants;

public class UrlConstants {
    public static final String API_URL = "https://api.game.example/";

    public static final String PAY_URL = API_URL.replace("api",
            "pay");

    public static final String INIT = API_URL + "construct/init";
    public static final String USER_LOGIN = API_URL + "user/login";
    public static final String USER_REGISTER = API_URL + "user/reg";
    public static final String EMAIL_REGISTER = API_URL + "user/emailReg";
    public static final String MIRACLE_LOGIN = API_URL + "user/mgLogin";
    public static final String EMAIL_VERIFY_CODE = API_URL + "user/sendEmailCode";
    public static final String GOOGLE_VERIFY_URL = PAY_URL + "order/googleVerify";
    public static final String FB_LOGIN = API_URL + "user/facebookLogin";
    public static final String GOOGLE_LOGIN = API_URL + "user/googleLogin";
    public static final String WEMIX_LOGIN = API_URL + "user/wemixLogin";
    public static final String ROLE_INFO = API_URL + "user/role";
    public static final String RESET_PASSWORD = API_URL + "user/resetPwd";
    public static final String ACTIVE = API_URL + "user/active";
    public static final String LOGOUT = API_URL + "safe/quit";
    /**
     * Ends with an open game_id= parameter. WebViewActivity appends the configured game id to it.
     */
    public static final String AGREEMENT_URL = API_URL + "?ct=jump&ac=agreement&game_id=";
    public static final String GET_RANDOM_ACCOUNT = API_URL + "user/init";
    public static final String PAY = PAY_URL + "order/?";
    public static final String CHECK_PAY_STATE = PAY_URL + "order/getPayResult/?cp_order_num=";
    public static final String ORDER_URL = PAY_URL + "order/goPay";
    public static final String BIND_EMAIL = API_URL + "safe/bind"; //账号绑定
    public static final String CHANGE_PASSWORD = API_URL + "safe/modifyPwd";
}

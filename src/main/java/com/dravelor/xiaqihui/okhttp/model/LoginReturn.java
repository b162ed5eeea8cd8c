/*
 * Typed reply of a login. Its LoginData gives the user id, the token and the pay password status,
 * all as Strings.
 */
package com.dravelor.xiaqihui.okhttp.model;

/**
 * 登录
 */
public class LoginReturn extends BaseReturn<LoginReturn.LoginData> {

    /**
     * An inner (non-static) class, so each instance belongs to an enclosing LoginReturn.
     */
    public class LoginData {
        private String id;
        private String token;
        /**
         * "0" when no pay password is set yet.
         */
        private String pay_code_status;

        public String getId() {
            return id;
        }

        public String getToken() {
            return token;
        }

        public String getPay_code_status() {
            return pay_code_status;
        }
    }
}

/*
 * Keeps login phone, user id and token in one lazily created singleton that a restored instance
 * can replace. Values are read through SharedPreferencesUtil, and clear sets them to null.
 */
package com.dravelor.xiaqihui.model;

import android.text.TextUtils;

import com.dravelor.xiaqihui.utils.SharedPreferencesUtil;

public class User {
    private static User self;
    private String loginPhone;
    private String user_id;
    private String token;

    public static synchronized User getInstance() {
        if (self == null) {
            self = new User();
        }
        return self;
    }

    /**
     * A null argument is ignored, and the current instance is kept.
     */
    public static synchronized void onRestoreInstanceState(User user) {
        if (user != null)
            self = user;
    }

    public boolean isUserIdEmpty() {
        // A stored literal "null" also counts as empty.
        return TextUtils.isEmpty(user_id) || "null".equals(user_id);
    }

    public boolean isPhoneEmpty() {
        return TextUtils.isEmpty(loginPhone) || "null".equals(loginPhone);
    }

    public void reloadUserData() {
        user_id = SharedPreferencesUtil.getString("userId", "");
        loginPhone = SharedPreferencesUtil.getString("phone", "");
        token = SharedPreferencesUtil.getString("token", "");
    }

    public void clear() {
        loginPhone = null;
        user_id = null;
        token = null;
    }

    public void loadUserData() {
        // Reloads only when user_id is null or empty. After clear it is null, so the next call
        // reads the stored values again.
        if (TextUtils.isEmpty(user_id)) {
            reloadUserData();
        }
    }

    public String getLoginPhone() {
        return loginPhone;
    }

    public String getUserId() {
        return user_id;
    }

    public String getToken() {
        return token;
    }
}

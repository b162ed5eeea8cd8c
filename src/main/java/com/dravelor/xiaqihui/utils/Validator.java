package com.dravelor.xiaqihui.utils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class Validator {
    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    /**
     * A nickname of 1 to 16 Chinese characters, letters, digits or underscores.
     */
    public static boolean isName(String name) {
        return name != null && Pattern.matches("^[\\u4e00-\\u9fa5A-Za-z0-9_]{1,16}$", name);
    }
}

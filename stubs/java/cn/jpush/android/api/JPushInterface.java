/* Stand-in for the JPush SDK (cn.jiguang.sdk:jpush is not served): no push service here; it keeps the alias the app binds. */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static String alias;

    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }
}

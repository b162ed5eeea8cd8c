/* Stand-in for MobTech's ShareSDK (not on Maven Central): registration, and the platforms, none of whose clients is installed here. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context, String appKey) {
    }

    public static Platform getPlatform(String name) {
        return new Platform();
    }
}

/* Stand-in for MobTech's ShareSDK (not on Maven Central): registration only; no share client is installed here. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context, String appKey) {
    }
}

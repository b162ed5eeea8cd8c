/* Stand-in for a ShareSDK platform (ShareSDK is not on Maven Central): no share client is installed here, so the client is never valid and a share reaches nobody. */
package cn.sharesdk.framework;

public class Platform {

    public static class ShareParams {
        private String title;
        private String text;
        private String url;
        private String imageUrl;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

    public boolean isClientValid() {
        return false;
    }

    public void share(ShareParams params) {
    }
}

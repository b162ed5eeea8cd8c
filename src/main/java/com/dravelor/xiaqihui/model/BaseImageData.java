package com.dravelor.xiaqihui.model;

/**
 * An image entry: banners, articles, cases. url_type "1" is a web link, "2" an article, "3" a case; url_id names the article or case.
 */
public class BaseImageData extends BaseData {
    private String img;
    private String title;
    private String intro;
    private String url;
    private String url_type;
    private int url_id;

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getUrl() {
        return url;
    }

    public String getUrl_type() {
        return url_type;
    }

    public int getUrl_id() {
        return url_id;
    }
}

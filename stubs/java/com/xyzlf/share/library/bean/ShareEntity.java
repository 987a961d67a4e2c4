// Stand-in for the xyzlf share library's share content (com.xyzlf.share.library.bean.ShareEntity): title, text, link and image link.
package com.xyzlf.share.library.bean;

public class ShareEntity {
    private final String title;
    private final String content;
    private String url;
    private String imgUrl;

    public ShareEntity(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}

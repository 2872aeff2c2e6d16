/*
 * A mutable holder for the four values ShareManage.setShareContent takes: title, content, image
 * URL and target URL.
 */
package com.telvolio.webapp.modes;

public class ShareItem {

    public String title, content, imageurl, targetUrl;

    public ShareItem(String title, String content, String imageurl, String targetUrl) {
        this.title = title;
        this.content = content;
        this.imageurl = imageurl;
        this.targetUrl = targetUrl;
    }
}

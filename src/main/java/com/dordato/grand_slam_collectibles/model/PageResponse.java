package com.dordato.grand_slam_collectibles.model;

/**
 * A content page's handle and HTML, with a response code.
 */
public class PageResponse {

    /**
     * Defaults to 0 until set.
     */
    private int responseCode;
    private String page;
    /**
     * HTML text of the page; null until setContent is called.
     */
    private String content;

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

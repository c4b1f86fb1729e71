/*
 * Carries the lookup answer as plain values. Because status is text, it is compared as a string,
 * for example "true".equals(getStatus()), and that form also gives false on a null status.
 */
package com.dordato.grand_slam_collectibles.model;

/**
 * Answer of the handle to id lookup: status ("true" when found), id and title.
 */
public class HandlerDetailResponse {

    private int responseCode;
    private String status;
    /**
     * Kept as a string like the status; this class does no number parsing.
     */
    private String handlerId;
    private String handlerTitle;

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHandlerId() {
        return handlerId;
    }

    public void setHandlerId(String handlerId) {
        this.handlerId = handlerId;
    }

    public String getHandlerTitle() {
        return handlerTitle;
    }

    public void setHandlerTitle(String handlerTitle) {
        this.handlerTitle = handlerTitle;
    }
}

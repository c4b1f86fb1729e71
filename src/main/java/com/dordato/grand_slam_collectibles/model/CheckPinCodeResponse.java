package com.dordato.grand_slam_collectibles.model;

/**
 * Answer of the cash-on-delivery check for a PIN code, with a response code.
 */
public class CheckPinCodeResponse {

    /**
     * Defaults to 0 until set, so an unfilled answer reads as code 0.
     */
    private int responseCode;
    /**
     * Has no getter; the answer is read through responseCode and message.
     */
    private boolean status;
    private String message;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

package com.dordato.grand_slam_collectibles.model;

/**
 * Result of registering the device's push token with the backend.
 */
public class RegisterTokenResponse {

    private int responseCode;
    /**
     * Starts false and stays so unless setSuccess(true) is called.
     */
    private boolean isSuccess;

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setSuccess(boolean success) {
        this.isSuccess = success;
    }
}

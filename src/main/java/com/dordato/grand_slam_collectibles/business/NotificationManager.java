/*
 * Sends the device token with device details to the notification web service and records the
 * outcome in shared preferences. registerDeviceTaken checks connectivity, builds the parameters
 * and makes the HTTP call, then passes the raw reply to parseRegisterDeviceTaken. The two methods
 * share msToken: registerDeviceTaken sets it first, and the parser saves it through setGcmToken on
 * success, so the parser relies on a prior register call on the same instance. The response code
 * is 0 when offline, 1 after any non-empty reply, 2 on an exception and 3 on an empty reply.
 */
package com.dordato.grand_slam_collectibles.business;

import android.content.Context;
import android.text.TextUtils;

import com.dordato.grand_slam_collectibles.MyApplication;
import com.dordato.grand_slam_collectibles.model.RegisterTokenResponse;
import com.dordato.grand_slam_collectibles.utils.ConnectionDetector;
import com.dordato.grand_slam_collectibles.utils.HttpConnection;
import com.dordato.grand_slam_collectibles.utils.Log;
import com.dordato.grand_slam_collectibles.utils.WebService;

import java.util.HashMap;

public class NotificationManager {

    public static final String TAG = "NotificationManager";

    private Context moContext;
    private SharedPreferenceManager moSharedPreferenceManager;
    /**
     * Set before the null substitution, so it can stay null even when "empty" is sent as dtoken.
     */
    private String msToken;

    public NotificationManager(Context foContext) {
        this.moContext = foContext;
        moSharedPreferenceManager = new SharedPreferenceManager(foContext);
    }

    /**
     * Register Device token
     */
    public RegisterTokenResponse registerDeviceTaken(String fsToken,
                                                     String fsUserEmail,
                                                     String fsDeviceMaker,
                                                     String fsDeviceModel,
                                                     String fsDeviceOS) {
        RegisterTokenResponse loPageResponse;

        msToken = fsToken;
        loPageResponse = new RegisterTokenResponse();
        ConnectionDetector foConnectionDetector = new ConnectionDetector(moContext);
        if (foConnectionDetector.isNetworkAvailable()) {
            HashMap<String, String> loRequestParams = new HashMap<String, String>();

            // Null arguments become the literal "empty", so a null email is sent as
            // zdevice_email=empty. The isEmpty checks below only drop a field the caller passed as
            // "".
            if(fsToken == null) {
                fsToken = "empty";
            }

            if (fsUserEmail == null) {
                fsUserEmail = "empty";
            }

            if (fsDeviceMaker == null) {
                fsDeviceMaker = "empty";
            }
            if (fsDeviceModel == null) {
                fsDeviceModel = "empty";
            }

            if (fsDeviceOS == null) {
                fsDeviceOS = "empty";
            }
            loRequestParams.put("dtype", "android");
            loRequestParams.put("dtoken", fsToken);
            loRequestParams.put("flag", String.valueOf(moSharedPreferenceManager.isEnableNotify()));
            loRequestParams.put("shop", WebService.SHOP);

            if (!fsUserEmail.isEmpty()) {
                loRequestParams.put("zdevice_email", fsUserEmail);
            }
            if (!fsDeviceMaker.isEmpty()) {
                loRequestParams.put("zdevice_make_name", fsDeviceMaker);
            }
            if (!fsDeviceOS.isEmpty()) {
                loRequestParams.put("zdevice_os", fsDeviceOS);
            }
            if (!fsDeviceModel.isEmpty()) {
                loRequestParams.put("zdevice_model", fsDeviceModel);
            }

            String lsResponse = HttpConnection.makeHttpRequest(WebService.NOTIFICATION, loRequestParams, 1);
            loPageResponse = parseRegisterDeviceTaken(lsResponse);
        } else {
            loPageResponse.setResponseCode(0);
        }
        return loPageResponse;
    }

    /**
     * Parse Register Device Token
     */
    public RegisterTokenResponse parseRegisterDeviceTaken(String fsResponse) {

        RegisterTokenResponse loPageResponse = new RegisterTokenResponse();

        try {
            // A null or "" reply gives code 3 and leaves the preferences untouched.
            if (!TextUtils.isEmpty(fsResponse)) {

                // Only the exact body "success" counts. Any other non-empty body still gets code
                // 1, but with success false.
                if (TextUtils.equals(fsResponse, "success")) {
                    moSharedPreferenceManager.setGcmToken(msToken);
                    // Copies the enable-notify setting, the same value sent as the flag parameter,
                    // into the notify preference.
                    moSharedPreferenceManager.setNotify(moSharedPreferenceManager.isEnableNotify());
                    loPageResponse.setSuccess(true);
                } else {
                    loPageResponse.setSuccess(false);
                }


                loPageResponse.setResponseCode(1);
            } else {
                loPageResponse.setResponseCode(3);
            }
        } catch (Exception e) {
            // The exception is logged, printed and reported to MyApplication's tracker before the
            // code-2 response is returned.
            loPageResponse.setResponseCode(2);
            Log.logException(TAG, e);
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }

        return loPageResponse;
    }
}

/*
 * A device-admin receiver that supplies the warning text shown when the user asks to disable admin
 * rights, and that can lock the screen at once.
 */
package com.dordato.grand_slam_collectibles;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;

public class DeviceAdministratorReceiver extends DeviceAdminReceiver {
    @Override
    public void onEnabled(Context foContext, Intent foIntent) {
        super.onEnabled(foContext, foIntent);
    }

    @Override
    public CharSequence onDisableRequested(final Context foContext, Intent foIntent) {
        return "Are you sure you want to disable?";
    }

    public void lockPhone(Context foContext)
    {
        DevicePolicyManager loDevicePolicyManager = (DevicePolicyManager) foContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // lockNow throws SecurityException unless this admin is active and holds the force-lock
        // policy.
        loDevicePolicyManager.lockNow();
    }
}

/*
 * Shows a dialog-styled screen with a push-style message taken from the launching intent, plus
 * accept and decline buttons. Accept reopens the app through SplashActivity, forwarding the extras
 * that match "type_id", then closes. Decline only closes. onStart and onStop report to
 * ActiveActivitiesTracker in pairs.
 */
package com.dordato.grand_slam_collectibles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.utils.ActiveActivitiesTracker;
import com.dordato.grand_slam_collectibles.utils.Common;

public class NotificationDialogActivity extends Activity {

    private static final String TAG = "NotificationDialogActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android rejects window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_notification);

        initializeContent();
    }

    private void initializeContent() {
        // All four extras are read once and captured by the accept listener, so later intent
        // changes are not seen. A missing extra comes back as null, and a null message shows as
        // empty text.
        final String lsMessage = getIntent().getStringExtra("message");
        final String strId = getIntent().getStringExtra("type_id");
        final String strContainId = getIntent().getStringExtra("contain_id");
        final String strCollectionType = getIntent().getStringExtra("collection_title_name");

        TextView loTvMessage = (TextView) findViewById(R.id.tvMessage);
        loTvMessage.setText(lsMessage);

        RelativeLayout loLayoutTitle = (RelativeLayout) findViewById(R.id.layoutTitle);
        // The layout's title bar is hidden, so only the message and the two buttons remain
        // visible.
        loLayoutTitle.setVisibility(View.GONE);

        Button loBtnAccept = (Button) findViewById(R.id.btnAccept);
        Common.setBackgroundColor(loBtnAccept);
        loBtnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent loIntent = null;
                // Each type forwards only the extras it uses: "collection" adds the id and title,
                // "product" the id, "home" neither. Any other or missing type_id leaves loIntent
                // null and nothing is started.
                if (TextUtils.equals(strId, "collection")) {
                    loIntent = new Intent(NotificationDialogActivity.this, SplashActivity.class);
                    loIntent.putExtra("type_id", strId);
                    loIntent.putExtra("contain_id", strContainId);
                    loIntent.putExtra("collection_title_name", strCollectionType);
                } else if (TextUtils.equals(strId, "product")) {
                    loIntent = new Intent(NotificationDialogActivity.this, SplashActivity.class);
                    loIntent.putExtra("type_id", strId);
                    loIntent.putExtra("contain_id", strContainId);
                } else if (TextUtils.equals(strId, "home")) {
                    loIntent = new Intent(NotificationDialogActivity.this, SplashActivity.class);
                    loIntent.putExtra("type_id", strId);
                }
                if (loIntent != null) {
                    startActivity(loIntent);
                }
                // finish runs on every branch, so the dialog closes even when an unknown type_id
                // starts nothing.
                finish();
            }
        });

        Button loBtnDecline = (Button) findViewById(R.id.btnDecline);
        Common.setBackgroundColor(loBtnDecline);
        loBtnDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining starts nothing and just closes this screen.
                finish();
            }
        });
    }

    /**
     * This only delegates, so back behaves like the default and closes the dialog.
     */
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with activityStopped in onStop, so each visible period of this screen is reported
        // once at each end.
        ActiveActivitiesTracker.activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ActiveActivitiesTracker.activityStopped();
    }
}

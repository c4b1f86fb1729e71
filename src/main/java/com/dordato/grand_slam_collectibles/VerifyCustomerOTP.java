/*
 * Screen that checks a one-time code typed by the user against the expected code passed in the
 * launching intent as "cust_otp". A match stores cust_id as the logged-in user and opens
 * MyCustomerOrderPlacedListView with that id, while an empty or wrong entry shows a message under
 * the field. The check happens on the device by comparing strings. onStart and onStop report the
 * screen's visibility to ActiveActivitiesTracker.
 */
package com.dordato.grand_slam_collectibles;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.utils.ActiveActivitiesTracker;
import com.dordato.grand_slam_collectibles.utils.Common;

public class VerifyCustomerOTP extends Activity {

    EditText editTextCustomerOTP;
    SharedPreferenceManager loSharedPreferenceManager;
    /**
     * Expected code from the intent; if the extra is missing it is null, and no typed text matches
     * it, so every non-empty entry gets the "not matched" message.
     */
    String cust_otp;
    String cust_id;
    TextView txtViewLogin;
    Button btnVerify;
    TextView txtViewOTPMessage;
    LinearLayout parentLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_verify_customer_otp);

        SharedPreferenceManager moSharedPreferenceManager = new SharedPreferenceManager(this);

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
                window.setStatusBarColor(Color.parseColor(moSharedPreferenceManager.getThemeColor()));
            }
        }

        parentLinearLayout = (LinearLayout)findViewById(R.id.parentLinearLayout);

        cust_otp = getIntent().getStringExtra("cust_otp");
        cust_id = getIntent().getStringExtra("cust_id");

        Typeface typeface = Typeface.createFromAsset(getAssets(), "open-sans.semibold.ttf");
        Common.setBackgroundColor(parentLinearLayout);


        loSharedPreferenceManager = new SharedPreferenceManager(this);
        txtViewOTPMessage = (TextView)findViewById(R.id.txtViewOtpMessage);
        txtViewOTPMessage.setTypeface(typeface);
        // The message stays hidden until the first press of Verify.
        txtViewOTPMessage.setVisibility(View.GONE);
        btnVerify = (Button)findViewById(R.id.btnVerify);
        Common.setTextColor(btnVerify);
        editTextCustomerOTP = (EditText)findViewById(R.id.txtCustomerOTP);
        txtViewLogin = (TextView)findViewById(R.id.txtViewLogin);
        final Drawable myIcon = getResources().getDrawable(R.drawable.security_otp);
        // LightingColorFilter multiplies by white, which keeps each channel, then adds white,
        // which pushes every channel to its maximum, so the icon renders pure white.
        final ColorFilter filter = new LightingColorFilter( Color.WHITE, Color.WHITE );
        myIcon.setColorFilter(filter);
        // The icon height depends on the field's measured height, known only after layout; the
        // listener removes itself so it runs once, for example a 150px field gives a 45 by 90
        // icon.
        editTextCustomerOTP.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                editTextCustomerOTP.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                myIcon.setBounds(0, 0, 45,editTextCustomerOTP.getMeasuredHeight()-60);
                editTextCustomerOTP.setCompoundDrawables(myIcon,null,null,null);
            }
        });
        // mutate() gives this field its own background state, so the white tint does not spread to
        // other views sharing that drawable.
        editTextCustomerOTP.getBackground().mutate().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        editTextCustomerOTP.setTypeface(typeface);
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is rejected before comparing, so it gets its own message rather than
                // "not matched".
                if(editTextCustomerOTP.getText().toString().equals("")){
                    txtViewOTPMessage.setText(getResources().getString(R.string.please_enter_valid_OTP));
                    txtViewOTPMessage.setVisibility(View.VISIBLE);
                }else if(editTextCustomerOTP.getText().toString().equals(cust_otp)){
                    loSharedPreferenceManager.setLoggedUser(cust_id);
                    Intent intent = new Intent(getApplicationContext(), MyCustomerOrderPlacedListView.class);
                    intent.putExtra("cust_id",cust_id);
                    // Finishing before starting the next screen takes this one off the back stack,
                    // so Back does not return to the code entry.
                    finish();
                    startActivity(intent);
                }else{
                    txtViewOTPMessage.setText(getResources().getString(R.string.OTP_is_not_matched_please_try_again));
                    txtViewOTPMessage.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with activityStopped in onStop, so the tracker sees this screen as active only
        // while it is visible.
        ActiveActivitiesTracker.activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ActiveActivitiesTracker.activityStopped();
    }

}

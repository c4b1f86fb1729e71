/*
 * Shows a checkout sign-in screen whose three buttons get the shared theme font and text color. A
 * tap on the guest button passes the product ids from the "checkoutProduct" extra on to
 * CheckoutAsGuestActivity. On Lollipop and later, the status bar takes the stored theme color. The
 * toolbar back button goes back and then hides the keyboard. onStart and onStop report each start
 * and stop to ActiveActivitiesTracker.
 */
package com.dordato.grand_slam_collectibles;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.utils.ActiveActivitiesTracker;
import com.dordato.grand_slam_collectibles.utils.Common;

public class CheckoutLoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Product ids from the launching intent, or null when the extra is absent; they are kept as
     * received and forwarded, never parsed here.
     */
    String strCheckoutProductIds = null;
    Button btnLogin, btnRegister, btnCheckoutAsGuest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_login);
        SharedPreferenceManager moSharedPreferenceManager = new SharedPreferenceManager(this);

        // setStatusBarColor exists from API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set
        // for the window to paint that color; when no theme color is stored, the default status
        // bar stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor()))
                window.setStatusBarColor(Color.parseColor(moSharedPreferenceManager.getThemeColor()));
        }
        setView();
    }

    private void setView() {
        setToolBatTitle(getResources().getString(R.string.login));
        // The extra is read before any click listener is attached, so onClick always forwards what
        // the intent carried.
        strCheckoutProductIds = getIntent().getStringExtra("checkoutProduct");

        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(this);
        btnCheckoutAsGuest = (Button) findViewById(R.id.btnCheckoutAsGuest);
        btnCheckoutAsGuest.setOnClickListener(this);

        // One Typeface loaded from assets is shared by all three buttons instead of loading the
        // font file once per button.
        Typeface typeface = Typeface.createFromAsset(this.getAssets(),
                "open-sans.semibold.ttf");
        btnLogin.setTypeface(typeface);
        btnRegister.setTypeface(typeface);
        btnCheckoutAsGuest.setTypeface(typeface);

        Common.setTextColor(btnLogin);
        Common.setTextColor(btnRegister);
        Common.setTextColor(btnCheckoutAsGuest);
    }

    /**
     * Installs the layout's toolbar as the action bar and writes the title into the toolbar's own
     * tvTitle view rather than the action bar title.
     */
    public void setToolBatTitle(String fsTitle) {
        Toolbar loToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(loToolbar);
        TextView loTvTitle = (TextView) loToolbar.findViewById(R.id.tvTitle);
        loTvTitle.setText(fsTitle);
        Common.setTextColor(loTvTitle);
        final ImageButton loIbNavigation = (ImageButton) loToolbar.findViewById(R.id.ibNavigation);
        loIbNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
                hideSoftKeyboard();
            }
        });
        Common.setButtonDrawable(loIbNavigation, R.mipmap.ic_arrow_back_white);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnCheckoutAsGuest:
                // The ids go out under the same "checkoutProduct" key this screen read them from;
                // a null value is passed on as null.
                Intent intentCheckoutAsGuest = new Intent(this, CheckoutAsGuestActivity.class);
                intentCheckoutAsGuest.putExtra("checkoutProduct", strCheckoutProductIds);
                startActivity(intentCheckoutAsGuest);
                hideSoftKeyboard();
                break;
        }
    }

    public void hideSoftKeyboard() {
        try {
            // hideSoftInputFromWindow needs a window token, which is taken from the focused view,
            // so with nothing focused the call is skipped.
            if (this.getCurrentFocus() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception ex) {
            // Failures are printed and reported through MyApplication's trackException instead of
            // being thrown to the caller.
            ex.printStackTrace();
            MyApplication.getInstance().trackException(ex);
        }
    }

    /**
     * Pairs with onStop, so each start reported to ActiveActivitiesTracker is matched by a stop.
     */
    @Override
    public void onStart() {
        super.onStart();

        //activity is started so increase the counter
        ActiveActivitiesTracker.activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();

        //activity is stopped so decrease the counter
        ActiveActivitiesTracker.activityStopped();
    }
}

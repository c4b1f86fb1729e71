/*
 * Asks for a guest email, checks its form, saves it in shared preferences and sends it, with the
 * cart extras passed through unchanged, to MyAddressesActivity. setView reads the extras and fills
 * the field from a guest email saved earlier. CheckoutActivity falls back to that saved email when
 * no customer is logged in.
 */
package com.dordato.grand_slam_collectibles;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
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

public class CheckoutAsGuestActivity extends AppCompatActivity implements View.OnClickListener {
    Button btnProceed;
    TextInputLayout txtEmail;
    AppCompatEditText edtEmail;
    SharedPreferenceManager moSharedPreferenceManager;
    /**
     * Both are read from the intent in setView and passed on unchanged to MyAddressesActivity.
     */
    String strCheckoutProductIds = null, note;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_as_guest);
        // This local shadows the field, which setView sets again from the application context.
        SharedPreferenceManager moSharedPreferenceManager = new SharedPreferenceManager(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
                window.setStatusBarColor(Color.parseColor(moSharedPreferenceManager.getThemeColor()));
            }
        }
        setView();

    }

    private void setView() {
        setToolBatTitle(getResources().getString(R.string.customer_login_guest_button));
        moSharedPreferenceManager = new SharedPreferenceManager(getApplicationContext());
        strCheckoutProductIds = getIntent().getStringExtra("checkoutProduct");
        note = getIntent().getStringExtra("note");
        btnProceed = (Button) findViewById(R.id.btnProceed);
        btnProceed.setOnClickListener(this);
        txtEmail = (TextInputLayout) findViewById(R.id.txtEmail);
        edtEmail = (AppCompatEditText) findViewById(R.id.edtEmail);
        Common.setAppCompatEditTextTheme(getApplicationContext(), edtEmail);
        Typeface typefaceSemiBold = Typeface.createFromAsset(getAssets(), "open-sans.semibold.ttf");
        btnProceed.setTypeface(typefaceSemiBold);
        Common.setTextColor(btnProceed);

        // Fills the field from a guest email saved by an earlier Proceed.
        if (!TextUtils.isEmpty(moSharedPreferenceManager.getGuestEmail())) {
            edtEmail.setText(moSharedPreferenceManager.getGuestEmail());
        }
    }

    public void setToolBatTitle(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        ImageButton ibNavigatio = (ImageButton) toolbar.findViewById(R.id.ibNavigation);
        ibNavigatio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckoutAsGuestActivity.this.onBackPressed();
                // Runs after onBackPressed has started closing the screen; hideSoftKeyboard acts
                // only while a view still has focus.
                hideSoftKeyboard();
            }
        });
        Common.setButtonDrawable(ibNavigatio, R.mipmap.ic_arrow_back_white);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnProceed:
                // Trimmed, so an input of only spaces counts as empty.
                String email = edtEmail.getText().toString().trim();

                if (TextUtils.isEmpty(email)) {
                    txtEmail.setError(getString(R.string.add_address_email_error_hint));
                } else if (!TextUtils.isEmpty(email) && !email.matches("[a-zA-Z0-9._%+-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z0-9-]+")) {
                    txtEmail.setError(getString(R.string.add_address_email_invalid_error_hint));
                } else {

                    // Saved before leaving, so this screen and CheckoutActivity can use it later.
                    moSharedPreferenceManager.setGuestEmail(email);

                    Intent intentMyAddress = new Intent(this, MyAddressesActivity.class);
                    intentMyAddress.putExtra("email", email);
                    intentMyAddress.putExtra("checkoutProduct", strCheckoutProductIds);
                    intentMyAddress.putExtra("note", note);
                    // Forwarded as a long, defaulting to 0 when the extra is absent.
                    intentMyAddress.putExtra("product_id", getIntent().getLongExtra("product_id", 0));
                    startActivity(intentMyAddress);
                    hideSoftKeyboard();
                    // Finishing here means Back from the address screen does not return to this
                    // form.
                    finish();
                }
                break;
        }
    }

    /**
     * Does nothing when no view has focus; any exception is printed and passed to MyApplication's
     * trackException.
     */
    public void hideSoftKeyboard() {
        try {
            if (getCurrentFocus() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports this screen to ActiveActivitiesTracker; it is paired with the stop call in
        // onStop.
        ActiveActivitiesTracker.activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ActiveActivitiesTracker.activityStopped();
    }
}

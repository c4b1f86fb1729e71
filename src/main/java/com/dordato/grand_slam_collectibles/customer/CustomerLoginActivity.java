/*
 * Sign-in screen for shop customers. onCreate tints the status bar with the stored theme colour,
 * and setView reads the caller's extras and wires the form. A tap on login checks both fields and
 * only then calls login, which keeps a non-cancelable progress dialog up while the Buy SDK request
 * runs. The guest button does not sign in: it passes the checkout extras on to
 * CheckoutAsGuestActivity. onStart and onStop report this screen to ActiveActivitiesTracker.
 */
package com.dordato.grand_slam_collectibles.customer;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.CheckoutAsGuestActivity;
import com.dordato.grand_slam_collectibles.MyApplication;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.utils.ActiveActivitiesTracker;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.shopify.buy.dataprovider.BuyClientError;
import com.shopify.buy.dataprovider.Callback;
import com.shopify.buy.model.Customer;

/**
 * Signs a shop customer in through the Buy SDK with e-mail and password. On success the customer
 * is kept in MyApplication, the caller gets RESULT_OK and the screen it handed over as
 * "pending_activity_intent" (the order list, or the addresses at checkout) opens. At checkout
 * ("is_checkout_login") the person may go on as a guest instead.
 */
public class CustomerLoginActivity extends AppCompatActivity implements View.OnClickListener {
    Button btnLogin, btnCheckoutAsGuest;
    TextInputLayout txtEmail, txtPassword;
    AppCompatEditText edtEmail, edtPassword;
    /**
     * Read from the intent only to hand on to guest checkout; either may be null when the caller
     * did not set it.
     */
    String strCheckoutProductIds = null, note;
    /**
     * Null when the caller gives no follow-up screen; a successful login then only finishes.
     */
    PendingIntent moPendingIntent;
    ProgressDialog moDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_sign_in);
        SharedPreferenceManager moSharedPreferenceManager = new SharedPreferenceManager(this);
        // Window.setStatusBarColor exists from Lollipop on, and it takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set; older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // An empty stored colour leaves the system's status bar colour.
            if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
                window.setStatusBarColor(Color.parseColor(moSharedPreferenceManager.getThemeColor()));
            }
        }
        setView();
    }

    private void setView() {
        setToolBatTitle(getResources().getString(R.string.login));
        strCheckoutProductIds = getIntent().getStringExtra("checkoutProduct");
        note = getIntent().getStringExtra("note");
        moPendingIntent = getIntent().getParcelableExtra("pending_activity_intent");

        txtEmail = (TextInputLayout) findViewById(R.id.txtEmail);
        edtEmail = (AppCompatEditText) findViewById(R.id.edtEmail);
        txtPassword = (TextInputLayout) findViewById(R.id.txtPassword);
        edtPassword = (AppCompatEditText) findViewById(R.id.edtPassword);
        // The field styling is applied with the application context rather than this activity.
        Common.setAppCompatEditTextTheme(getApplicationContext(), edtEmail);
        Common.setAppCompatEditTextTheme(getApplicationContext(), edtPassword);

        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
        btnCheckoutAsGuest = (Button) findViewById(R.id.btnCheckoutAsGuest);
        btnCheckoutAsGuest.setOnClickListener(this);
        // Going on as a guest is offered only at checkout.
        btnCheckoutAsGuest.setVisibility(getIntent().getBooleanExtra("is_checkout_login", false) ? View.VISIBLE : View.GONE);

        // The font file must be in the app's assets, because createFromAsset throws when it cannot
        // load it.
        Typeface typefaceSemiBold = Typeface.createFromAsset(getAssets(), "open-sans.semibold.ttf");
        btnLogin.setTypeface(typefaceSemiBold);
        btnCheckoutAsGuest.setTypeface(typefaceSemiBold);
        Common.setTextColor(btnLogin);
        Common.setTextColor(btnCheckoutAsGuest);
    }

    /**
     * The layout's toolbar must contain tvTitle and ibNavigation. The navigation button closes the
     * keyboard and then behaves like Back.
     */
    public void setToolBatTitle(String fsTitle) {
        Toolbar loToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(loToolbar);
        TextView loTvTitle = (TextView) loToolbar.findViewById(R.id.tvTitle);
        loTvTitle.setText(fsTitle);
        ImageButton loIbNavigation = (ImageButton) loToolbar.findViewById(R.id.ibNavigation);
        loIbNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.hideKeyBoard(CustomerLoginActivity.this, v);
                onBackPressed();
            }
        });
        Common.setButtonDrawable(loIbNavigation, R.mipmap.ic_arrow_back_white);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                // Only the e-mail is trimmed; spaces in the password are sent as typed.
                String lsEmail = edtEmail.getText().toString().trim();
                String lsPassword = edtPassword.getText().toString();
                // Errors are cleared first so a corrected field stops showing the old message.
                // Only the first empty field is flagged: with both empty, only the e-mail gets an
                // error.
                txtEmail.setError(null);
                txtPassword.setError(null);
                if (TextUtils.isEmpty(lsEmail)) {
                    txtEmail.setError(getString(R.string.add_address_email_error_hint));
                } else if (TextUtils.isEmpty(lsPassword)) {
                    txtPassword.setError(getString(R.string.customer_login_password_error_hint));
                } else {
                    Common.hideKeyBoard(this, v);
                    login(lsEmail, lsPassword);
                }
                break;
            case R.id.btnCheckoutAsGuest:
                Intent intentCheckoutAsGuest = new Intent(this, CheckoutAsGuestActivity.class);
                intentCheckoutAsGuest.putExtra("checkoutProduct", strCheckoutProductIds);
                intentCheckoutAsGuest.putExtra("note", note);
                // Defaults to 0 when the caller passed no product id.
                intentCheckoutAsGuest.putExtra("product_id", getIntent().getLongExtra("product_id", 0));
                // This screen is not finished, so Back from guest checkout comes here again.
                startActivity(intentCheckoutAsGuest);
                break;
        }
    }

    private void login(String fsEmail, String fsPassword) {
        // setCancelable(false) stops Back from dismissing the dialog while the request runs. The
        // custom layout is set after show() because ProgressDialog builds its default content when
        // first shown.
        moDialog = new ProgressDialog(this);
        moDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        moDialog.setCancelable(false);
        moDialog.show();
        moDialog.setContentView(R.layout.progressbar);
        Common.setProgressBackgroundColor(this, moDialog);

        // Relies on MyApplication.initializeBuyClient having run, because getBuyClient returns
        // null until it does.
        MyApplication.getBuyClient().loginCustomer(fsEmail, fsPassword, new Callback<Customer>() {
            @Override
            public void success(Customer foCustomer) {
                Common.dismissProgressDialog(moDialog);
                MyApplication.setCustomer(foCustomer);
                // The result is set before finish so the caller sees RESULT_OK. The pending screen
                // is sent first so it opens as this one closes.
                setResult(RESULT_OK);
                if (moPendingIntent != null) {
                    try {
                        moPendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }
                finish();
            }

            @Override
            public void failure(BuyClientError foError) {
                Common.dismissProgressDialog(moDialog);
                // An answer from the shop means it refused the e-mail and password; no answer at
                // all is a network error.
                if (foError.getRetrofitErrorBody() != null) {
                    txtPassword.setError(getString(R.string.customer_login_error));
                } else {
                    Common.networkError(CustomerLoginActivity.this);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with activityStopped in onStop, so every start here is matched by one stop.
        ActiveActivitiesTracker.activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ActiveActivitiesTracker.activityStopped();
    }
}

/*
 * Shows an order summary for a chosen shipping address and lets the user pay either through
 * Android Pay inside the app or by handing off to a web checkout screen. onCreate tints the status
 * bar, then setView reads the intent extras, fills the summary, may apply the shop's coupon to the
 * shared checkout, and checks whether Android Pay is available. That check picks the default radio
 * button and may add the wallet fragment. Confirming with Android Pay requests a full wallet, and
 * onActivityResult routes the results to a checkout update or to completing the order. The
 * progress dialog in moDialog is shared across these callbacks, and whether it is still showing
 * decides if the order is resubmitted after a checkout update.
 */
package com.dordato.grand_slam_collectibles;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.FullWalletRequest;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.fragment.SupportWalletFragment;
import com.google.android.gms.wallet.fragment.WalletFragmentInitParams;
import com.google.android.gms.wallet.fragment.WalletFragmentOptions;
import com.google.android.gms.wallet.fragment.WalletFragmentStyle;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.model.AddressModel;
import com.dordato.grand_slam_collectibles.utils.ActiveActivitiesTracker;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.utils.DatabaseHelper;
import com.shopify.buy.dataprovider.BuyClientError;
import com.shopify.buy.dataprovider.Callback;
import com.shopify.buy.model.Checkout;
import com.shopify.buy.model.Discount;
import com.shopify.buy.utils.AndroidPayHelper;

import java.text.DecimalFormat;

public class PaymentModeActivity extends AppCompatActivity implements View.OnClickListener,GoogleApiClient.OnConnectionFailedListener{
    Button btnConfirmOrder;
    TextView tvTotalItem,tvOrderTotal,tvShippingCharges,tvTotalPayable,tvCouponCode,tvDiscount,tvCustomerName,
            tvAddress,tvCity,tvState;
    RadioButton rbtnNativeCheckout,rbtnWebCheckout;
    /**
     * intAddressId is the key used to load the address from the local database, and intTotalItems
     * only drives the item-count label; both become 0 when the intent lacks the extra.
     */
    int intAddressId,intTotalItems;
    private SharedPreferenceManager moSharedPreferenceManager;
    /**
     * Amounts come from the intent before any currency conversion; a shipping rate of exactly 0 is
     * shown as free.
     */
    double dblShippingRate,dblSubTotalPrice;
    DatabaseHelper db;
    /**
     * Built in createGoogleAPIClient with auto-manage, so the client's connection follows this
     * activity's lifecycle and it is not connected by hand anywhere here.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Read once in setView and handed to the wallet fragment; onClick and onActivityResult use
     * their own local wallets instead of this field.
     */
    private MaskedWallet maskedWallet;
    /**
     * Created on each Android Pay confirm and kept showing until the full-wallet flow ends; the
     * checkout-update success callback tests isShowing to tell a confirm in progress from a wallet
     * change made in the fragment.
     */
    ProgressDialog moDialog;
    /**
     * Forwarded to the web checkout screen; the web path does nothing when this is null or empty.
     */
    String strCheckoutProductIds = null;
    RelativeLayout layoutDiscount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_mode);

        // This local copy only serves the theme color here; the field of the same name is assigned
        // separately in setView.
        SharedPreferenceManager moSharedPreferenceManager = new SharedPreferenceManager(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The status bar is recolored only when a theme color is stored; Color.parseColor
            // throws IllegalArgumentException for a string it cannot parse.
            if(!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor()))
                window.setStatusBarColor(Color.parseColor(moSharedPreferenceManager.getThemeColor()));
        }

        setView();
    }

    private void setView(){
        setToolBatTitle(getResources().getString(R.string.payment_Mode));
        moSharedPreferenceManager = new SharedPreferenceManager(this);
        db = new DatabaseHelper(getApplicationContext());
        maskedWallet = MyApplication.getInstance().getMaskedWallet();

        // Missing extras fall back to 0, so an absent address id still reaches db.getAddress with
        // 0.
        intAddressId = getIntent().getIntExtra("address_id",0);
        intTotalItems = getIntent().getIntExtra("total_item",0);
        dblSubTotalPrice = getIntent().getDoubleExtra("sub_total_price",0);
        dblShippingRate = getIntent().getDoubleExtra("shipping_rate",0);
        strCheckoutProductIds = getIntent().getStringExtra("checkoutProduct");

        btnConfirmOrder = (Button) findViewById(R.id.btnConfirmOrder);
        btnConfirmOrder.setOnClickListener(this);
        Common.setBackgroundColor(btnConfirmOrder);
        tvTotalItem = (TextView) findViewById(R.id.tvTotalItem);
        tvOrderTotal = (TextView) findViewById(R.id.tvOrderTotal);
        tvShippingCharges = (TextView) findViewById(R.id.tvShippingCharges);
        tvTotalPayable = (TextView) findViewById(R.id.tvTotalPayable);

        tvCouponCode = (TextView) findViewById(R.id.tvCouponCode);
        tvDiscount = (TextView) findViewById(R.id.tvDiscount);
        layoutDiscount = (RelativeLayout) findViewById(R.id.layoutDiscount);

        tvCustomerName = (TextView) findViewById(R.id.tvCustomerName);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvCity = (TextView) findViewById(R.id.tvCity);
        tvState = (TextView) findViewById(R.id.tvState);

        rbtnNativeCheckout = (RadioButton) findViewById(R.id.rbtnNativeCheckout);
        rbtnWebCheckout = (RadioButton) findViewById(R.id.rbtnWebCheckout);

        // First render runs before any coupon result, so it shows the checkout's existing
        // discount; the success callback below renders again once the coupon is applied.
        setTotalPriceAndItems();
        if (AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getEnableCoupleCode()) {
            // Non-cancelable, so the screen is blocked until the coupon call reports back.
            final ProgressDialog loDialog = new ProgressDialog(this);
            loDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            loDialog.setCancelable(false);
            loDialog.show();
            // Set after show so the custom layout replaces the dialog's default one, which is
            // built when the dialog is first shown.
            loDialog.setContentView(R.layout.progressbar);
            Common.setProgressBackgroundColor(this,loDialog);
            // The coupon is applied asynchronously; on failure only the dialog is dismissed, and
            // the summary keeps whatever the first render showed.
            MyApplication.getInstance().setDiscountCode(AppGlobal.getShopDetailsResponse().getCouponCode(), new Callback<Checkout>() {
                @Override
                public void success(Checkout checkout) {
                    Common.dismissProgressDialog(loDialog);
                    setTotalPriceAndItems();
                }

                @Override
                public void failure(BuyClientError buyClientError) {
                    Common.dismissProgressDialog(loDialog);
                }
            });
            // This label and visibility are set right away and override what the first render
            // chose; if the later re-render finds no discount on the checkout, it swaps in the
            // could-not-apply text and hides the discount row.
            tvCouponCode.setText(getResources().getString(R.string.coupon_code) + " " + AppGlobal.getShopDetailsResponse().getCouponCode());
            layoutDiscount.setVisibility(View.VISIBLE);
        } else {
            tvCouponCode.setText(getResources().getString(R.string.coupon_not_found));
            layoutDiscount.setVisibility(View.GONE);
        }
        AddressModel addressModel = db.getAddress(intAddressId);
        tvCustomerName.setText(addressModel.getFirstName() + " " + addressModel.getLastName());
        if(!TextUtils.isEmpty(addressModel.getAddressLine2()))
            tvAddress.setText(addressModel.getAddressLine1() + "\n" + addressModel.getAddressLine2());
        else
            tvAddress.setText(addressModel.getAddressLine1());
        tvCity.setText(addressModel.getCity() + " - " + addressModel.getZipCode());
        tvState.setText(addressModel.getState());

        // The client must exist before the availability check, which is given it as an argument.
        createGoogleAPIClient();
        // When the manifest flag is off, neither radio button is set by code, so the layout's
        // default selection stays.
        if(isAndroidPayEnabledInManifest()) {
            AndroidPayHelper.androidPayIsAvailable(this, googleApiClient, new AndroidPayHelper.AndroidPayReadyCallback() {
                @Override
                public void onResult(boolean result) {
                    // Only when Android Pay is ready is the native option preselected and the
                    // wallet fragment inserted; otherwise web checkout is chosen and a toast
                    // explains why.
                    if (result) {
                        rbtnNativeCheckout.setChecked(true);
                        rbtnWebCheckout.setChecked(false);
                        createAndAddWalletFragment();
                    }
                    else{
                        rbtnNativeCheckout.setChecked(false);
                        rbtnWebCheckout.setChecked(true);
                        Toast.makeText(PaymentModeActivity.this,getResources().getString(R.string.android_Pay_was_not_available),Toast.LENGTH_SHORT).show();

                    }
                }
            });
        }
    }

    /**
     * Installs the toolbar as the action bar, sets the title text and color, and makes the
     * navigation button act like the back key.
     */
    public void setToolBatTitle(String fsTitle) {
        Toolbar loToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(loToolbar);
        TextView loTvTitle = loToolbar.findViewById(R.id.tvTitle);
        loTvTitle.setText(fsTitle);
        Common.setTextColor(loTvTitle);
        ImageButton loIbNavigation = loToolbar.findViewById(R.id.ibNavigation);
        loIbNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Common.setButtonDrawable(loIbNavigation,R.mipmap.ic_arrow_back_white);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is handled; other views routed here do nothing.
        switch (v.getId()) {
            case R.id.btnConfirmOrder:
                if(rbtnNativeCheckout.isChecked()) {
                    moDialog = new ProgressDialog(PaymentModeActivity.this);
                    moDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    moDialog.setCancelable(false);
                    moDialog.show();
                    moDialog.setContentView(R.layout.progressbar);
                    Common.setProgressBackgroundColor(this,moDialog);
                    // Checkout and masked wallet are read from the application object at click
                    // time, not from the field set in setView.
                    Checkout checkout = MyApplication.getInstance().getCheckout();
                    MaskedWallet maskedWallet = MyApplication.getInstance().getMaskedWallet();
                    FullWalletRequest fullWalletRequest = AndroidPayHelper.createFullWalletRequest(checkout, maskedWallet);
                    // Request code 502 sends the result to the matching case in onActivityResult,
                    // where moDialog is dismissed on cancel, on resubmission or when checkout
                    // completes.
                    Wallet.Payments.loadFullWallet(googleApiClient, fullWalletRequest, 502);
                }
                else if(rbtnWebCheckout.isChecked() && !TextUtils.isEmpty(strCheckoutProductIds)){
                    Intent loIntent = new Intent(PaymentModeActivity.this,CheckoutActivity.class);
                    loIntent.putExtra("checkoutProduct",strCheckoutProductIds);
                    loIntent.putExtra("address_id",intAddressId);
                    // The order note is passed straight through from the intent that opened this
                    // screen.
                    loIntent.putExtra("note", getIntent().getStringExtra("note"));
                    startActivity(loIntent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Example: subtotal 50, shipping 5 and a checkout discount of "10" give a payable total of 45
     * in the fallback branch. The format keeps at most two decimals without padding, so 45.5
     * prints as 45.5.
     */
    public void setTotalPriceAndItems(){
        DecimalFormat loPrecision = new DecimalFormat();
        loPrecision.setMaximumFractionDigits(2);
        if(intTotalItems==1)
            tvTotalItem.setText(intTotalItems + " " + getResources().getString(R.string.item));
        else
            tvTotalItem.setText(intTotalItems + " " + getResources().getString(R.string.items));

        // Exact comparison, so only a rate of exactly 0 prints as free.
        if(dblShippingRate == 0)
            tvShippingCharges.setText(getResources().getString(R.string.free));
        else
            tvShippingCharges.setText(moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(dblShippingRate));

        String lsDiscount;
        double totalDiscount = 0;
        // Requires the application object to already hold a checkout; the discount amount is a
        // string and is parsed as a double.
        Discount discount = MyApplication.getInstance().getCheckout().getDiscount();
        if (discount != null && !TextUtils.isEmpty(discount.getAmount())) {
            totalDiscount = totalDiscount + Double.parseDouble(discount.getAmount());
            layoutDiscount.setVisibility(View.VISIBLE);
            lsDiscount = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(totalDiscount);
            tvDiscount.setText("- " + lsDiscount);
        } else {
            // With coupons enabled but no discount on the checkout, the label says the code could
            // not be applied, and the discount row is hidden either way.
            if (AppGlobal.getShopDetailsResponse() != null) {
                if (AppGlobal.getShopDetailsResponse().getEnableCoupleCode()) {
                    tvCouponCode.setText(getResources().getString(R.string.could_not_apply_discount_code) + " " + AppGlobal.getShopDetailsResponse().getCouponCode());
                }
            }
            layoutDiscount.setVisibility(View.GONE);
        }

        String lsPrice,lsTotalPrice;
        // A result of -1 marks a failed conversion. The amounts are then shown unconverted with
        // the shop's currency symbol, or as 0.0 when shop details are missing.
        double ldPrice=Common.changeCurrency(this,dblSubTotalPrice);
        if(ldPrice==-1) {
            if (AppGlobal.getShopDetailsResponse() != null) {
                lsPrice = AppGlobal.getShopDetailsResponse().getCurrSymbol() + loPrecision.format(dblSubTotalPrice);
                lsTotalPrice = AppGlobal.getShopDetailsResponse().getCurrSymbol() + loPrecision.format(dblSubTotalPrice + dblShippingRate - totalDiscount);
            }else {
                lsPrice = moSharedPreferenceManager.getCurrSymbol() + "0.0";
                lsTotalPrice = moSharedPreferenceManager.getCurrSymbol() + "0.0";
            }
        } else {
            lsPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(ldPrice);
            // The total is converted as a whole from subtotal plus shipping minus discount, not
            // summed from converted parts.
            lsTotalPrice = moSharedPreferenceManager.getCurrSymbol() + loPrecision.format(Common.changeCurrency(this, dblSubTotalPrice + dblShippingRate - totalDiscount));
        }
        tvOrderTotal.setText(lsPrice);
        tvTotalPayable.setText(lsTotalPrice);
    }

    /**
     * Reads the Wallet enable flag from the app's manifest meta-data; an absent key or an unknown
     * package name gives false.
     */
    private boolean isAndroidPayEnabledInManifest() {
        boolean enabled = false;
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            enabled = metaData.getBoolean("com.google.android.gms.wallet.api.enabled");
        } catch (PackageManager.NameNotFoundException e) {
        }
        return enabled;
    }

    /**
     * Builds the wallet fragment around the current masked wallet; request code 501 routes the
     * fragment's wallet changes to the matching case in onActivityResult.
     */
    private void createAndAddWalletFragment() {
        WalletFragmentStyle walletFragmentStyle = new WalletFragmentStyle()
                .setMaskedWalletDetailsHeaderTextAppearance(R.style.SampleWalletFragmentDetailsHeaderTextAppearance)
                .setMaskedWalletDetailsTextAppearance(R.style.SampleWalletFragmentDetailsTextAppearance)
                .setMaskedWalletDetailsBackgroundColor(android.R.color.white);

        WalletFragmentOptions walletFragmentOptions = WalletFragmentOptions.newBuilder()
                .setEnvironment(3)
                .setFragmentStyle(walletFragmentStyle)
                .setTheme(1)
                .setMode(2)
                .build();

        SupportWalletFragment walletFragment = SupportWalletFragment.newInstance(walletFragmentOptions);

        WalletFragmentInitParams.Builder startParamsBuilder = WalletFragmentInitParams.newBuilder()
                .setMaskedWallet(maskedWallet)
                .setMaskedWalletRequestCode(501);
        walletFragment.initialize(startParamsBuilder.build());

        // replace rather than add, so a second call swaps the fragment instead of stacking
        // another.
        getSupportFragmentManager().beginTransaction().replace(R.id.google_wallet_fragment_container, walletFragment).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Defaults to 0 when there is no data or no error extra, and 0 falls into the generic
        // message in handleGoogleWalletError.
        int errorCode = data != null ? data.getIntExtra("com.google.android.gms.wallet.EXTRA_ERROR_CODE", 0) : 0;

        switch (requestCode) {
            // Results for request code 1 are always treated as wallet errors.
            case 1:
                handleGoogleWalletError(errorCode);
                break;
            case 501:
                // A new masked wallet from the fragment is applied only on success with the extra
                // present; anything else is ignored.
                if (resultCode == Activity.RESULT_OK && data != null &&
                        data.hasExtra("com.google.android.gms.wallet.EXTRA_MASKED_WALLET")) {
                    MaskedWallet maskedWallet = data.getParcelableExtra(
                            "com.google.android.gms.wallet.EXTRA_MASKED_WALLET");
                    updateCheckoutWithMaskedWallet(maskedWallet);
                }
                break;
            case 502:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The payment flow is complete. FullWallet is available.
                        if (data != null && data.hasExtra("com.google.android.gms.wallet.EXTRA_FULL_WALLET")) {
                            FullWallet fullWallet = data.getParcelableExtra("com.google.android.gms.wallet.EXTRA_FULL_WALLET");
                            completeCheckout(fullWallet);
                        }
                        // Only a new Masked Wallet came back, so the checkout is updated with it.
                        else if (data != null && data.hasExtra("com.google.android.gms.wallet.EXTRA_MASKED_WALLET")) {
                            MaskedWallet maskedWallet = data.getParcelableExtra("com.google.android.gms.wallet.EXTRA_MASKED_WALLET");
                            // The order is resubmitted only when no checkout update is needed.
                            // When an update is started, it runs asynchronously and its success
                            // callback resubmits afterwards.
                            boolean updateCheckout = updateCheckoutWithMaskedWallet(maskedWallet);
                            if (!updateCheckout) { // the checkout does not require an update, we should call checkout again
                                Common.dismissProgressDialog(moDialog);
                                btnConfirmOrder.performClick();
                            }
                        }
                        break;
                    // Cancelling the full-wallet step just removes the spinner, without any
                    // message.
                    case Activity.RESULT_CANCELED:
                        Common.dismissProgressDialog(moDialog);
                        break;
                    // Any other result code is reported through the wallet error code read above.
                    default:
                        handleGoogleWalletError(errorCode);
                        break;
                }
                break;
            default:
                // Unhandled request codes go to the superclass so results meant for fragments
                // still reach them.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Only finishes this activity, returning to whatever screen sits below it in the back stack.
     */
    private void launchProductListActivity() {
        finish();
    }

    private void handleGoogleWalletError(int errorCode) {
        switch (errorCode) {
            // Only the spending-limit code closes this screen; every other code leaves the user
            // here with a generic toast.
            case 406:
                Toast.makeText(this, getResources().getString(R.string.spending_Limit_exceeded_Please_adjust_your_cart_and_try_again), Toast.LENGTH_SHORT).show();
                launchProductListActivity();
                break;
            default:
                Toast.makeText(this, getResources().getString(R.string.could_not_complete_the_checkout_please_try_again_later), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Returns whether an asynchronous update was started. The 502 handler resubmits right away on
     * false; on true it leaves resubmission to the success callback below.
     */
    private boolean updateCheckoutWithMaskedWallet(MaskedWallet maskedWallet) {
        Checkout checkout = MyApplication.getInstance().getCheckout();
        final boolean updateRequired = AndroidPayHelper.isCheckoutUpdateRequired(checkout, maskedWallet);
        if (updateRequired) {
            final ProgressDialog loDialog = new ProgressDialog(this);
            loDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            loDialog.setCancelable(false);
            loDialog.show();
            loDialog.setContentView(R.layout.progressbar);
            Common.setProgressBackgroundColor(this,loDialog);
            MyApplication.getInstance().updateCheckout(MyApplication.getInstance().getCheckout(), maskedWallet, new Callback<Checkout>() {

                @Override
                public void success(Checkout checkout) {
                    Common.dismissProgressDialog(loDialog);
                    // moDialog shows only while a confirm is in progress, so a wallet change made
                    // in the fragment updates the checkout without placing the order.
                    if (moDialog != null && moDialog.isShowing()) {
                        Common.dismissProgressDialog(moDialog);
                        btnConfirmOrder.performClick();
                    }
                    if (checkout.getShippingRate() == null) {

                    }
                }

                @Override
                public void failure(BuyClientError error) {
                    Toast.makeText(PaymentModeActivity.this,getResources().getString(R.string.could_not_Sync_data_with_Checkout_API), Toast.LENGTH_SHORT).show();
                    Common.dismissProgressDialog(loDialog);
                }
            });
        }
        return updateRequired;
    }

    /**
     * On success the checkout screens are cleared from the task and the main screen starts fresh;
     * on failure the user stays here with a toast.
     */
    private void completeCheckout(FullWallet fullWallet) {
        MyApplication.getInstance().completeCheckout(fullWallet, new Callback<Checkout>() {

            @Override
            public void success(Checkout checkout) {
                Common.dismissProgressDialog(moDialog);
                Intent intent = new Intent(PaymentModeActivity.this, MainActivity.class);
                // NEW_TASK with CLEAR_TASK removes the existing activities, so back does not lead
                // to the payment screens again.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                finish();
                startActivity(intent);
            }

            @Override
            public void failure(BuyClientError error) {
                Toast.makeText(PaymentModeActivity.this, getResources().getString(R.string.could_not_complete_the_checkout_please_try_again_later), Toast.LENGTH_SHORT).show();
                Common.dismissProgressDialog(moDialog);
            }
        });
    }

    private void createGoogleAPIClient() {
        // enableAutoManage also registers this activity as the connection-failure listener, which
        // is why it implements OnConnectionFailedListener.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wallet.API, new Wallet.WalletOptions.Builder()
                        .setEnvironment(3)
                        .build())
                .enableAutoManage(PaymentModeActivity.this, PaymentModeActivity.this)
                .build();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // A failed Play services connection only shows a toast; the payment options remain as they
        // were.
        Toast.makeText(this,getResources().getString(R.string.google_Play_Services_error),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart(){
        super.onStart();
        // Paired with activityStopped in onStop so the tracker's count of visible activities stays
        // balanced.
        ActiveActivitiesTracker.activityStarted();
    }

    @Override
    public void onStop(){
        super.onStop();
        ActiveActivitiesTracker.activityStopped();
    }

}

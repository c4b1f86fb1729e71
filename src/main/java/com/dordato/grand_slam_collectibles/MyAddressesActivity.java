/*
 * Shows the addresses stored in the local database as a single-choice list and passes the picked
 * address on to the checkout step. setView reads the checkout extras from the launching intent,
 * wires the views and calls setList. setList refills the shared address list and sets the
 * selection and the Confirm button state. Tapping a row moves the adapter's selection, and Confirm
 * looks up that row's address id and starts OrderSummaryActivity or CheckoutActivity depending on
 * a stored preference. Adding an address runs AddAddressActivity for a result, and setList runs
 * again when that screen reports a new address.
 */
package com.dordato.grand_slam_collectibles;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.adapter.AddressListAdapter;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.model.AddressModel;
import com.dordato.grand_slam_collectibles.utils.ActiveActivitiesTracker;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.utils.DatabaseHelper;

import java.util.ArrayList;

/**
 * Lists the saved addresses from the local database and forwards the chosen address id, along with
 * the checkout product ids and note it received, to OrderSummaryActivity (Buy SDK) or CheckoutActivity.
 */
public class MyAddressesActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Filled in place by setList and handed to the adapter once, so list positions and adapter
     * positions refer to the same entries.
     */
    ArrayList<AddressModel> arrlstAddress;
    String strEmail = null;
    public Button btnConfirm;
    AddressListAdapter addressListAdapter;
    DatabaseHelper db;
    /**
     * Forwarded unchanged to the next screen; it is 0 when the launching intent carried no
     * "product_id".
     */
    long llSingleProductId;
    ImageView ivArrow;
    RelativeLayout layoutAddNewAddress;
    TextView tvMessage;
    ListView lvAddress;
    String note;
    /**
     * Assigned in setView from the application context; the instance made in onCreate is a local
     * used only for the status-bar colour.
     */
    SharedPreferenceManager moSharedPreferenceManager;
    /**
     * Request code that onActivityResult matches to recognise the add-address result.
     */
    public static int ADD_ADDRESS_REQUEST = 1000;
    String strCheckoutProductIds = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_addresses);
        SharedPreferenceManager moSharedPreferenceManager = new SharedPreferenceManager(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The status bar is recoloured only when a theme colour string is stored; otherwise
            // the window default stays.
            if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
                // finally change the color
                window.setStatusBarColor(Color.parseColor(moSharedPreferenceManager.getThemeColor()));
            }
        }
        setView();
    }

    private void setView() {
        setToolBatTitle(getResources().getString(R.string.my_Addresses));
        // The email, checkout product ids and note come from the launching intent and are only
        // carried through to the next screen; each is null when absent.
        strEmail = getIntent().getStringExtra("email");
        strCheckoutProductIds = getIntent().getStringExtra("checkoutProduct");
        note = getIntent().getStringExtra("note");
        moSharedPreferenceManager = new SharedPreferenceManager(getApplicationContext());
        llSingleProductId = getIntent().getLongExtra("product_id", 0);
        db = new DatabaseHelper(getApplicationContext());
        arrlstAddress = new ArrayList<>();
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(this);
        layoutAddNewAddress = (RelativeLayout) findViewById(R.id.layoutAddNewAddress);
        layoutAddNewAddress.setOnClickListener(this);
        ivArrow = (ImageView) findViewById(R.id.ivArrow);
        Common.setImageDrawable(ivArrow, R.drawable.right_arrow_theme);
        Common.setBackgroundColor(btnConfirm);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        lvAddress = (ListView) findViewById(R.id.lvAddress);
        // setList uses db, arrlstAddress, btnConfirm, tvMessage and lvAddress, so it must run
        // after all of them are assigned above.
        setList();
        lvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter stays null until setList has seen at least one address, so taps
                // before that change nothing.
                if (addressListAdapter != null) {
                    addressListAdapter.setSelectedIndex(position);
                    addressListAdapter.notifyDataSetChanged();
                    btnConfirm.setEnabled(true);
                    // Enabling alone does not change the text colour, so white is set here to
                    // match the enabled look that setList also applies.
                    btnConfirm.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
    }

    //Function to initialize the toolbar
    public void setToolBatTitle(String fsTitle) {
        Toolbar loToolbar;
        loToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(loToolbar);
        TextView loTvTitle = (TextView) loToolbar.findViewById(R.id.tvTitle);
        loTvTitle.setText(fsTitle);
        ImageButton loIbNavigation = (ImageButton) loToolbar.findViewById(R.id.ibNavigation);
        loIbNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Common.setButtonDrawable(loIbNavigation, R.mipmap.ic_arrow_back_white);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutAddNewAddress:
                Intent intent = new Intent(this, AddAddressActivity.class);
                // A logged-in customer's email takes precedence; otherwise the guest email saved
                // in preferences is passed to the add-address screen.
                if (MyApplication.getCustomer() != null && !TextUtils.isEmpty(MyApplication.getCustomer().getEmail())) {
                    intent.putExtra("email", MyApplication.getCustomer().getEmail());
                } else {
                    intent.putExtra("email", moSharedPreferenceManager.getGuestEmail());
                }
                startActivityForResult(intent, ADD_ADDRESS_REQUEST);
                break;
            case R.id.btnConfirm:
                // A selected index below 0 means no row is chosen, and the tap does nothing.
                if (addressListAdapter.getSelectedIndex() > -1) {
                    try {
                        int addressId = arrlstAddress.get(addressListAdapter.getSelectedIndex()).getId();
                        // The isUseMobileSdk preference picks the next screen: true opens
                        // OrderSummaryActivity, false opens CheckoutActivity, and both receive the
                        // same four extras.
                        Intent loIntent = new Intent(MyAddressesActivity.this, moSharedPreferenceManager.isUseMobileSdk() ? OrderSummaryActivity.class : CheckoutActivity.class);
                        loIntent.putExtra("checkoutProduct", strCheckoutProductIds);
                        loIntent.putExtra("product_id", llSingleProductId);
                        loIntent.putExtra("address_id", addressId);
                        loIntent.putExtra("note", note);
                        startActivity(loIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for this request code that also sets "address_added" to true
        // triggers a reload; any other result keeps the current list and selection.
        if (requestCode == ADD_ADDRESS_REQUEST && resultCode == RESULT_OK) {
            boolean isAddedNewAddress = data.getBooleanExtra("address_added", false);
            if (isAddedNewAddress) {
                setList();
            }
        }
    }

    private void setList() {
        // Clearing and refilling keeps the same list object, so the adapter built from it sees the
        // new rows after notifyDataSetChanged.
        arrlstAddress.clear();
        arrlstAddress.addAll(db.getAllAddresses());
        if (arrlstAddress != null && arrlstAddress.size() > 0) {
            tvMessage.setVisibility(View.GONE);
            lvAddress.setVisibility(View.VISIBLE);
            // On a reload the previous selection index is kept, except that a single remaining
            // address is selected automatically; for example, with 3 addresses and row 2 selected,
            // reloading to 4 addresses leaves row 2 selected.
            if (addressListAdapter != null) {
                addressListAdapter.notifyDataSetChanged();
                if (arrlstAddress.size() == 1) {
                    addressListAdapter.setSelectedIndex(0);
                    addressListAdapter.notifyDataSetChanged();
                    btnConfirm.setEnabled(true);
                    btnConfirm.setTextColor(getResources().getColor(R.color.white));
                }
            } else {
                // The first load that finds any addresses creates the adapter and preselects row
                // 0, so Confirm works at once.
                addressListAdapter = new AddressListAdapter(this, arrlstAddress);
                lvAddress.setAdapter(addressListAdapter);
                addressListAdapter.setSelectedIndex(0);
                addressListAdapter.notifyDataSetChanged();
                btnConfirm.setEnabled(true);
                btnConfirm.setTextColor(getResources().getColor(R.color.white));
            }

        } else {
            // With no addresses the message view replaces the list, and Confirm is disabled with
            // the dimmed text colour.
            tvMessage.setVisibility(View.VISIBLE);
            lvAddress.setVisibility(View.GONE);
            btnConfirm.setEnabled(false);
            btnConfirm.setTextColor(getResources().getColor(R.color.dull_white));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with activityStopped in onStop so the tracker's start and stop calls stay
        // balanced.
        ActiveActivitiesTracker.activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ActiveActivitiesTracker.activityStopped();
    }
}

/*
 * Shows a form for adding a new address or editing a stored one, and saves it through
 * DatabaseHelper. onCreate tints the status bar from the saved theme color and then calls setView.
 * setView binds and styles the views and reads the "email" and "address_id" extras; a positive id
 * switches the screen into edit mode and fills the fields from the database. Tapping Save runs
 * addAddress, which validates the fields, inserts or updates the record, reports success to the
 * caller through the result intent and always closes the screen.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.model.AddressModel;
import com.dordato.grand_slam_collectibles.utils.ActiveActivitiesTracker;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.utils.DatabaseHelper;

/**
 * Handles its own Save button clicks through the View.OnClickListener interface.
 */
public class AddAddressActivity extends AppCompatActivity implements View.OnClickListener {
    Button btnSave;
    DatabaseHelper db;
    /**
     * Taken from the "email" extra and stored into every address this screen saves, new or edited.
     */
    String strEmail;
    /**
     * Zero (the default when the extra is absent) means a new address; any positive value is the
     * database id of the address being edited.
     */
    int intAddressId;


    //region Variables
    TextInputLayout txtFirstName, txtLastName, txtCompany, txtContactNumber, txtAddressLine1, txtAddressLine2, txtCountry, txtState, txtCity, txtZipCode;
    AppCompatEditText edtFirstName, edtLastName, edtCompany, edtContactNumber, edtAddressLine1, edtAddressLine2, edtCountry, edtState, edtCity, edtZipCode;

    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);

        SharedPreferenceManager moSharedPreferenceManager = new SharedPreferenceManager(this);

        // setStatusBarColor only exists from API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be
        // set for the color to be drawn.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Skips tinting when no theme color is saved, so Color.parseColor is never given an
            // empty string.
            if(!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
                window.setStatusBarColor(Color.parseColor(moSharedPreferenceManager.getThemeColor()));
            }
        }

        setView();
    }

    /**
     * Must run after setContentView, since every findViewById here depends on the inflated layout.
     */
    private void setView() {

        setToolBatTitle(getResources().getString(R.string.add_New_Address));
        db = new DatabaseHelper(getApplicationContext());
        strEmail = getIntent().getStringExtra("email");
        // Read before the edit check below and kept in a field so onClick can choose between
        // insert and update later.
        intAddressId = getIntent().getIntExtra("address_id",0);

        btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
        // Loads the font from the app's assets on each call.
        Typeface font = Typeface.createFromAsset(getAssets(), "open-sans.semibold.ttf");
        btnSave.setTypeface(font);
        Common.setTextColor(btnSave);

        txtFirstName = (TextInputLayout) findViewById(R.id.txtFirstName);
        txtLastName = (TextInputLayout) findViewById(R.id.txtLastName);
        txtCompany = (TextInputLayout) findViewById(R.id.txtCompany);
        txtContactNumber = (TextInputLayout) findViewById(R.id.txtContactNumber);
        txtAddressLine1 = (TextInputLayout) findViewById(R.id.txtAddressLine1);
        txtAddressLine2 = (TextInputLayout) findViewById(R.id.txtAddressLine2);
        txtCountry = (TextInputLayout) findViewById(R.id.txtCountry);
        txtState = (TextInputLayout) findViewById(R.id.txtState);
        txtCity = (TextInputLayout) findViewById(R.id.txtCity);
        txtZipCode = (TextInputLayout) findViewById(R.id.txtZipCode);

        edtFirstName = (AppCompatEditText) findViewById(R.id.edtFirstName);
        edtLastName = (AppCompatEditText) findViewById(R.id.edtLastName);
        edtCompany = (AppCompatEditText) findViewById(R.id.edtCompany);
        edtContactNumber = (AppCompatEditText) findViewById(R.id.edtContactNumber);
        edtAddressLine1 = (AppCompatEditText) findViewById(R.id.edtAddressLine1);
        edtAddressLine2 = (AppCompatEditText) findViewById(R.id.edtAddressLine2);
        edtCountry = (AppCompatEditText) findViewById(R.id.edtCountry);
        edtState = (AppCompatEditText) findViewById(R.id.edtState);
        edtCity = (AppCompatEditText) findViewById(R.id.edtCity);
        edtZipCode = (AppCompatEditText) findViewById(R.id.edtZipCode);

        Common.setAppCompatEditTextTheme(getApplicationContext(),edtFirstName);
        Common.setAppCompatEditTextTheme(getApplicationContext(),edtLastName);
        Common.setAppCompatEditTextTheme(getApplicationContext(),edtCompany);
        Common.setAppCompatEditTextTheme(getApplicationContext(),edtContactNumber);
        Common.setAppCompatEditTextTheme(getApplicationContext(),edtAddressLine1);
        Common.setAppCompatEditTextTheme(getApplicationContext(),edtAddressLine2);
        Common.setAppCompatEditTextTheme(getApplicationContext(),edtCountry);
        Common.setAppCompatEditTextTheme(getApplicationContext(),edtState);
        Common.setAppCompatEditTextTheme(getApplicationContext(),edtCity);
        Common.setAppCompatEditTextTheme(getApplicationContext(),edtZipCode);

        // In edit mode the stored values are copied into the inputs, so saving without changes
        // writes the same data back under the same id.
        if(intAddressId>0){
            AddressModel addressModel = db.getAddress(intAddressId);

            edtFirstName.setText(addressModel.getFirstName());
            edtLastName.setText(addressModel.getLastName());
            edtCompany.setText(addressModel.getCompany());
            edtContactNumber.setText(addressModel.getContactNumber());
            edtAddressLine1.setText(addressModel.getAddressLine1());
            edtAddressLine2.setText(addressModel.getAddressLine2());
            edtCountry.setText(addressModel.getCountry());
            edtState.setText(addressModel.getState());
            edtCity.setText(addressModel.getCity());
            edtZipCode.setText(addressModel.getZipCode());
        }

    }

    /**
     * Installs the layout's toolbar as the action bar, sets its title text and wires its
     * navigation button to behave like the system back button.
     */
    public void setToolBatTitle(String fsTitle) {

        Toolbar loToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(loToolbar);

        TextView loTvTitle = loToolbar.findViewById(R.id.tvTitle);
        loTvTitle.setText(fsTitle);

        ImageButton loIbNavigation = loToolbar.findViewById(R.id.ibNavigation);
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
            case R.id.btnSave:
                // The mode is decided by the id read in setView, not by anything the user enters.
                if(intAddressId>0){
                    addAddress(true);
                }else{
                    addAddress(false);
                }
                break;
        }
    }

    private void addAddress(boolean isEdit){
        String firstName = edtFirstName.getText().toString();
        if (TextUtils.isEmpty(firstName)) {
            txtFirstName.setError(getString(R.string.add_address_first_name_error_hint));
            edtFirstName.requestFocus();
            return;
        }

        String lastName = edtLastName.getText().toString();
        if (TextUtils.isEmpty(lastName)) {
            txtLastName.setError(getString(R.string.add_address_last_name_error_hint));
            edtLastName.requestFocus();
            return;
        }

        String address = edtAddressLine1.getText().toString();
        if (TextUtils.isEmpty(address)) {
            txtAddressLine1.setError(getString(R.string.add_address_address_error_hint));
            edtAddressLine1.requestFocus();
            return;
        }

        String country = edtCountry.getText().toString();
        if (TextUtils.isEmpty(country)) {
            txtCountry.setError(getString(R.string.add_address_country_error_hint));
            edtCountry.requestFocus();
            return;
        }

        String state = edtState.getText().toString();
        if (TextUtils.isEmpty(state)) {
            txtState.setError(getString(R.string.add_address_state_error_hint));
            edtState.requestFocus();
            return;
        }

        String city = edtCity.getText().toString();
        if (TextUtils.isEmpty(city)) {
            txtCity.setError(getString(R.string.add_address_city_error_hint));
            edtCity.requestFocus();
            return;
        }

        String zipCode = edtZipCode.getText().toString();
        if (TextUtils.isEmpty(zipCode)) {
            txtZipCode.setError(getString(R.string.add_address_zip_error_hint));
            edtZipCode.requestFocus();
            return;
        }
        // Holds the value returned by updateAddress or addAddress. Only a value above zero counts
        // as success below.
        long address_id;
        if(isEdit){
            // The edit constructor takes the existing id first, so the update targets the record
            // loaded in setView.
            AddressModel addressModel = new AddressModel(intAddressId,firstName,lastName,strEmail,null,edtCompany.getText().toString(),edtContactNumber.getText().toString(),address,edtAddressLine2.getText().toString(),country,state,city,zipCode);
            address_id = db.updateAddress(addressModel);
        }else{
            // The insert constructor takes no id, and the id comes back from addAddress.
            AddressModel addressModel = new AddressModel(firstName,lastName,strEmail,null,edtCompany.getText().toString(),edtContactNumber.getText().toString(),address,edtAddressLine2.getText().toString(),country,state,city,zipCode);
            address_id = db.addAddress(addressModel);
        }
        // The "address_added" extra with RESULT_OK is only set on success; otherwise the caller
        // gets the activity's default result, RESULT_CANCELED.
        if(address_id > 0) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("address_added", true);
            setResult(RESULT_OK, resultIntent);
        }
        // Runs whether or not the save succeeded.
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the activityStopped call in onStop, so every start reported here is matched
        // when the screen stops.
        ActiveActivitiesTracker.activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ActiveActivitiesTracker.activityStopped();
    }
}

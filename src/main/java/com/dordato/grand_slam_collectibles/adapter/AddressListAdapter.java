/*
 * Backs a list of saved addresses. Each row shows the name, the address lines, city with zip,
 * state and country, plus a radio button that is checked only for the row whose position equals
 * selectedIndex. The remove action asks for confirmation, then deletes the address from the
 * database by id, drops it from the list, refreshes the rows and shifts selectedIndex to match.
 * The edit action opens AddAddressActivity for a result, passing the address id and email.
 * Selection is set from outside through setSelectedIndex, and getView reads it on every bind.
 */
package com.dordato.grand_slam_collectibles.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.AddAddressActivity;
import com.dordato.grand_slam_collectibles.MyAddressesActivity;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.model.AddressModel;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends BaseAdapter {

    //Tag for logging
    public static final String TAG = "AddressListAdapter";

    //Variables
    private List<AddressModel> moAddressList;// Model for list
    /**
     * Typed as Activity rather than Context because the edit action needs startActivityForResult.
     */
    private Activity moContext;// Activity context
    /**
     * Created once per adapter and used only when a removal is confirmed.
     */
    DatabaseHelper db;

    /**
     * A position in moAddressList, or -1 when no row is selected. The remove handler keeps it
     * pointing at the same address after a deletion.
     */
    int selectedIndex = -1;

    public AddressListAdapter(Activity foContext, ArrayList<AddressModel> foAddressList) {
        // Stores the caller's list reference, so removals made here also change the caller's list.
        moAddressList = foAddressList;
        moContext = foContext;
        db = new DatabaseHelper(moContext);
    }

    // Get count of total Address List
    @Override
    public int getCount() {
        return moAddressList.size();
    }

    // Get the item from position
    @Override
    public Object getItem(int position) {
        return moAddressList.get(position);
    }

    // Get the Id of selected position
    @Override
    public long getItemId(int position) {
        // Returns the first index holding an element equal to the item at position. This is
        // position itself unless an earlier entry compares equal.
        return moAddressList.indexOf(getItem(position));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Address attributes holder class for holding the views of an listItems
        final ViewHolder lHolder;

        // Get Layout Inflater object by passing parameters activity context
        final LayoutInflater mInflater = (LayoutInflater) moContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Rows are inflated only when there is no recycled view. Otherwise the holder saved in the
        // view's tag is reused, which skips the findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_address_list, null);

            // Create a new Holder instance
            lHolder = new ViewHolder();

            //Initialize views
            lHolder.moRbtnSelectAddress = (AppCompatRadioButton) convertView.findViewById(R.id.rbtnSelectAddress);
            lHolder.moTvCustomerName = (TextView) convertView.findViewById(R.id.tvCustomerName);
            lHolder.moTvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
            lHolder.moTvCity = (TextView) convertView.findViewById(R.id.tvCity);
            lHolder.moTvState = (TextView) convertView.findViewById(R.id.tvState);
            lHolder.moTvCountry = (TextView) convertView.findViewById(R.id.tvCountry);

            lHolder.moLlRemove = (LinearLayout) convertView.findViewById(R.id.llRemove);
            lHolder.moLlEdit = (LinearLayout) convertView.findViewById(R.id.llEdit);

            // Keeps the holder with the view so that later getView calls on this recycled row can
            // fetch it.
            convertView.setTag(lHolder);
        } else {
            // Get Holder instance from inflated view
            lHolder = (ViewHolder) convertView.getTag();
        }

        //Get full information of address
        final AddressModel loAddressInfo = moAddressList.get(position);

        // Runs on every bind, not only at inflation, so recycled rows also get the color.
        Common.setRadioButtonColor(moContext, lHolder.moRbtnSelectAddress);

        lHolder.moTvCustomerName.setText(loAddressInfo.getFirstName() + " " + loAddressInfo.getLastName());

        if (!TextUtils.isEmpty(loAddressInfo.getAddressLine2())) {
            lHolder.moTvAddress.setText(loAddressInfo.getAddressLine1() + "\n" + loAddressInfo.getAddressLine2());
        } else {
            lHolder.moTvAddress.setText(loAddressInfo.getAddressLine1());
        }

        // Produces text such as "Springfield - 12345".
        lHolder.moTvCity.setText(loAddressInfo.getCity() + " - " + loAddressInfo.getZipCode());

        lHolder.moTvState.setText(loAddressInfo.getState());
        lHolder.moTvCountry.setText(loAddressInfo.getCountry());


        // Listeners are replaced on every bind, so each one captures the position of the row's
        // current binding.
        lHolder.moLlRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Ask for confirmation before removing address
                new AlertDialog.Builder(moContext)
                        .setMessage(moContext.getString(R.string.CONFORMATION_MSG))
                        .setPositiveButton(moContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //Get selected address id
                                int lId = moAddressList.get(position).getId();
                                //Delete selected address
                                db.deleteAddress(lId);

                                // The database row is deleted first, then the list entry is
                                // removed, and then the rows are redrawn.
                                moAddressList.remove(position);    //Remove address
                                notifyDataSetChanged();             //Notify changes to adapter
                                dialog.cancel();                    //Cancel dialog

                                //If selected address is removed then set selected index = -1 and confirm button disable
                                if (position == getSelectedIndex()){
                                    // The confirm button is disabled only when the adapter is
                                    // hosted by MyAddressesActivity.
                                    if (moContext instanceof MyAddressesActivity) {
                                        ((MyAddressesActivity) moContext).btnConfirm.setEnabled(false);
                                        ((MyAddressesActivity) moContext).btnConfirm.setTextColor(moContext.getResources().getColor(R.color.dull_white));
                                    }
                                    setSelectedIndex(-1);
                                } else if (position < getSelectedIndex()) {
                                    setSelectedIndex(getSelectedIndex() - 1);
                                }
                            }
                        })
                        .setNegativeButton(moContext.getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                        .show();
            }
        });

        lHolder.moLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Get selected address id
                int lId = moAddressList.get(position).getId();
                //Open add address activity with address id
                Intent intentEditAddress = new Intent(moContext, AddAddressActivity.class);
                intentEditAddress.putExtra("address_id", lId);
                intentEditAddress.putExtra("email", moAddressList.get(position).getEmail());
                // The request code lets the host activity recognize the result when the edit
                // screen returns.
                moContext.startActivityForResult(intentEditAddress, MyAddressesActivity.ADD_ADDRESS_REQUEST);
            }
        });

        // Both branches are needed because a recycled row may still be checked from an earlier
        // position.
        if (selectedIndex == position) {
            //Check address is selected or not
            lHolder.moRbtnSelectAddress.setChecked(true);
        } else {
            lHolder.moRbtnSelectAddress.setChecked(false);
        }

        return convertView;
    }

    /**
     * Does not refresh the rows itself. The radio buttons reflect the new value only on the next
     * bind.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    // ViewHolder class to hold the views
    private class ViewHolder {
        /**
         * Looked up once per inflated row and reused across later binds.
         */
        private AppCompatRadioButton moRbtnSelectAddress;
        public TextView moTvCustomerName, moTvAddress, moTvCity, moTvState, moTvCountry;
        private LinearLayout moLlRemove, moLlEdit;
    }

}

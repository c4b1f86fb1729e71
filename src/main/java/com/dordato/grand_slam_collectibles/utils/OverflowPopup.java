/*
 * Shows a borderless dialog with one button per shop page and opens the chosen page in
 * PageActivity. onCreate takes the page list from the shop details response held by AppGlobal,
 * falling back to an empty list, and hands it to dialogAdapter. The adapter reuses row views
 * through ViewHolder and styles each button through Common. On a click it starts PageActivity with
 * the Pages object under the "page" key and then dismisses the dialog.
 */
package com.dordato.grand_slam_collectibles.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.dordato.grand_slam_collectibles.AppGlobal;
import com.dordato.grand_slam_collectibles.PageActivity;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.fragment.PageFragment;
import com.dordato.grand_slam_collectibles.model.Pages;

import java.util.ArrayList;

public class OverflowPopup extends Dialog
{
    String TAG = "Overflow Popup";

    /**
     * The Activity passed to the constructor, used to inflate rows and to start PageActivity.
     */
    Context moContext;

    ComponentName moAdminName;

    private ListView moListView;

    DevicePolicyManager moDevicePolicyManager;

    public OverflowPopup(Activity foContext, DevicePolicyManager foDevicePolicyManager, ComponentName foAdminName)
    {

        super(foContext);

        this.moContext = foContext;

        this.moDevicePolicyManager = foDevicePolicyManager;

        this.moAdminName = foAdminName;

    }

    @Override
    protected void onCreate(Bundle foSavedInstanceState)
    {

        super.onCreate(foSavedInstanceState);

        // The title must be removed before setContentView, because window features can no longer
        // be requested once content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(R.layout.overflow_popup);

        moListView = (ListView) findViewById(R.id.lvItems);

        ArrayList<Pages> loPageList = new ArrayList<Pages>();

        // Without a shop details response the list stays empty and the dialog shows no rows.
        if (AppGlobal.getShopDetailsResponse() != null)
        {
            loPageList = AppGlobal.getShopDetailsResponse().getPageList();
        }

        moListView.setAdapter(new dialogAdapter(loPageList));

        // Color 0 is fully transparent, so only the inflated layout is drawn and not the window's
        // own background.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Internal dialogAdapter class to handle elements to be displayed in ListView
     */
    public class dialogAdapter extends BaseAdapter
    {
        ArrayList<Pages> moPageList;

        private LayoutInflater inflater;

        public dialogAdapter(ArrayList<Pages> foPageList)
        {
            this.moPageList = foPageList;
            inflater = LayoutInflater.from(moContext);
        }

        @Override
        public int getCount()
        {
            // The row count equals the page count; size() is called on the list directly, so the
            // list given to the adapter must not be null.
            return moPageList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return moPageList.size();
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int fiPosition, View convertView, ViewGroup parent)
        {

            final Pages loPage = moPageList.get(fiPosition);
            Button loButton;

            // A new row is inflated only when no recycled view is offered; its button is stored in
            // a ViewHolder tag so that later reuse skips findViewById.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.item_overflow, null);
                loButton = (Button) convertView.findViewById(R.id.btn);
                ViewHolder holder = new ViewHolder(loButton);
                convertView.setTag(holder);
            }
            else
            {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                loButton = holder.getButton();
            }

            Common.setBackgroundColor(loButton);

            // The listener is set on every call, so a recycled button opens the page of its
            // current row, captured as loPage, and not the page it showed first.
            loButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {

                    Fragment loFragment = new PageFragment();
                    Bundle loBundle = new Bundle();
                    loBundle.putSerializable("page", loPage);
                    loFragment.setArguments(loBundle);
                    // PageActivity receives the page through the Intent extras under the "page"
                    // key.
                    Intent loIntent = new Intent(moContext, PageActivity.class);
                    loIntent.putExtras(loBundle);
                    moContext.startActivity(loIntent);
                    // The popup is dismissed after startActivity so that it closes once the page
                    // is opened.
                    OverflowPopup.this.dismiss();

                }
            });
            loButton.setText(loPage.getName());
            return convertView;
        }

    }

    /**
     * Holds a row's button for reuse; it is static, so it keeps no reference to the dialog.
     */
    private static class ViewHolder
    {
        private Button loButton;

        public ViewHolder(Button foButton)
        {
            loButton = foButton;
        }

        public Button getButton()
        {
            return loButton;
        }
    }
}

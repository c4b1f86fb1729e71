/*
 * Lists content pages as buttons in an overflow menu; tapping one starts PageActivity with the
 * Pages object passed in a Bundle under "page". Rows are recycled through a ViewHolder that caches
 * the row's button.
 */
package com.dordato.grand_slam_collectibles.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.dordato.grand_slam_collectibles.PageActivity;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.fragment.PageFragment;
import com.dordato.grand_slam_collectibles.model.Pages;
import com.dordato.grand_slam_collectibles.utils.Common;

import java.util.ArrayList;

public class DrawerPageMenuAdapter extends BaseAdapter {
    Context moContext;
    ArrayList<Pages> moPageList;
    private LayoutInflater inflater;

    public DrawerPageMenuAdapter(Context foContext, ArrayList<Pages> foPageList) {
        moContext = foContext;
        moPageList = foPageList;
        inflater = LayoutInflater.from(moContext);

    }

    @Override
    public View getView(int fiPosition, View convertView, ViewGroup parent) {
        final Pages loPage = moPageList.get(fiPosition);
        Button loButton;
        // The first use inflates the row and stores its button in the tag; recycled rows read the
        // button back, so the tag must always hold a ViewHolder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_overflow, null);
            loButton = (Button) convertView.findViewById(R.id.btn);
            convertView.setTag(new ViewHolder(loButton));
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            loButton = holder.getButton();
        }
            // Clearing the transformation method shows the page name as written, not in the
            // button's default transformed form, such as all caps.
            loButton.setTransformationMethod(null);
            // The listener is rebound on every call, so a recycled button opens the page at its
            // current position, not the one it first showed.
            loButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Fragment loFragment = new PageFragment();
                    Bundle loBundle = new Bundle();
                    // putSerializable requires Pages to be Serializable; the same bundle becomes
                    // the intent's extras below.
                    loBundle.putSerializable("page", loPage);

                    loFragment.setArguments(loBundle);

                    Intent loIntent = new Intent(moContext, PageActivity.class);
                    loIntent.putExtras(loBundle);
                    moContext.startActivity(loIntent);

                }
            });
            loButton.setText(loPage.getName());
            Common.setTextColor(loButton);

        return convertView;
    }

    private static class ViewHolder {
        private Button loButton;

        public ViewHolder(Button foButton) {
            this.loButton = foButton;
        }

        public Button getButton() {
            return this.loButton;
        }
    }

    @Override
    public Object getItem(int position) {
        return moPageList.size();
    }

    @Override
    public int getCount() {
        return moPageList.size();
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the row position.
        return position;
    }
}

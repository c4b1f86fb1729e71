/*
 * Lists notifications stored in the local database, showing each one's alert text and its
 * reformatted creation time. Each row has a delete icon that opens a Yes/No dialog. Yes deletes
 * the record through DatabaseHelper by notification ID, removes the item from the shared list and
 * refreshes the adapter. When the last item is removed, the host fragment's list is hidden and its
 * "no record found" message is shown. That last step requires the host fragment to be an
 * OldNotificationFragment.
 */
package com.dordato.grand_slam_collectibles.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.fragment.OldNotificationFragment;
import com.dordato.grand_slam_collectibles.model.NotificationObject;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.utils.DatabaseHelper;

import java.util.ArrayList;

public class OldNotificationListViewAdapter extends BaseAdapter {

    public static final String TAG = OldNotificationListViewAdapter.class.getSimpleName();
    Fragment moFragment;
    ArrayList<NotificationObject> moOldNotificationList;
    SharedPreferenceManager moSharedPreferenceManager;
    /**
     * The database helper is created once per adapter and used only by the delete confirmation.
     */
    DatabaseHelper db;

    public OldNotificationListViewAdapter(Fragment foFragment, ArrayList<NotificationObject> foOldNotificationList) {
        moFragment = foFragment;
        moOldNotificationList = foOldNotificationList;
        moSharedPreferenceManager = new SharedPreferenceManager(moFragment.getContext());
        db = new DatabaseHelper(moFragment.getContext());
    }

    @Override
    public int getCount() {
        return moOldNotificationList.size();
    }

    @Override
    public Object getItem(int position) {
        return moOldNotificationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the index of the first element equal to this item. That is the position itself
        // unless an earlier element is equal to it.
        return moOldNotificationList.indexOf(getItem(position));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        LayoutInflater mInflater = (LayoutInflater) moFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated only when the ListView has no recycled view; recycled rows reuse
        // the ViewHolder stored in their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_old_notification_list, null);

            viewHolder = new ViewHolder();
            viewHolder.moTvNotification = (TextView) convertView
                    .findViewById(R.id.tvNotification);
            viewHolder.moTvDateTime = (TextView) convertView
                    .findViewById(R.id.tvDateTime);
            viewHolder.moIvDelete = (ImageView) convertView
                    .findViewById(R.id.ivDelete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every bind overwrites the text and the delete listener, so a recycled row never keeps
        // data from its previous item.
        final NotificationObject loOldNotificationInfo = (NotificationObject) getItem(position);
        viewHolder.moTvNotification.setText(loOldNotificationInfo.getAps().getAlert());
        viewHolder.moTvDateTime.setText(Common.convertDateTimeFormat(loOldNotificationInfo.getCreatedAt()));

        // Ask for confirmation before deleting the notification
       viewHolder.moIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(moFragment.getContext())
                        .setMessage(moFragment.getString(R.string.CONFORMATION_MSG))
                        .setPositiveButton(moFragment.getString(R.string.yes),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The database record is removed before the in-memory
                                        // list, and both happen only after the user confirms.
                                        db.deleteNotification(loOldNotificationInfo.getNotiId());
                                        // The position is the one captured when the row was bound.
                                        // notifyDataSetChanged then rebinds the rows, so later
                                        // listeners capture the shifted positions.
                                        moOldNotificationList.remove(position);

                                        notifyDataSetChanged();

                                        // When the list is now empty, the host fragment's list
                                        // view is hidden and its message view shows the empty
                                        // text. This reaches straight into fields of
                                        // OldNotificationFragment.
                                        if (moOldNotificationList.size() == 0) {
                                            ((OldNotificationFragment) moFragment).moLvOldNotification.setVisibility(View.GONE);
                                            ((OldNotificationFragment) moFragment).moTvDisplayMessage.setText(moFragment.getString(R.string.no_record_found));
                                            ((OldNotificationFragment) moFragment).moTvDisplayMessage.setVisibility(View.VISIBLE);
                                        }


                                        dialog.cancel();

                                    }
                                })
                        .setNegativeButton(moFragment.getString(R.string.no),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }).show();
            }
        });
        return convertView;
    }

    /**
     * Holds the row's views so that recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        public TextView moTvNotification, moTvDateTime;
        private ImageView moIvDelete;
    }
}

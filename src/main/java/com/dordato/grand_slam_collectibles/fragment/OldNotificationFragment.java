/*
 * Shows the notifications stored in the local database as a list, lets the user delete them all
 * after a confirmation, and opens the screen a tapped notification points to. onCreateView
 * inflates the layout and calls initializeComponent, which sets up the toolbar, fills the list
 * through getOldNotificationList and attaches the delete and item-click listeners. Each of these
 * looks up widgets in moView, so the view has to be inflated first. moOldNotificationList is the
 * shared state: it is filled from the database, emptied by the delete action, and indexed by list
 * position when an item is tapped. A tapped entry opens its target fragment on top of this one,
 * with a back-stack entry, so Back returns to this list.
 */
package com.dordato.grand_slam_collectibles.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.MainActivity;
import com.dordato.grand_slam_collectibles.MyApplication;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.adapter.OldNotificationListViewAdapter;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.model.NotificationObject;
import com.dordato.grand_slam_collectibles.ui.ProductDetailBuySdkFragment;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.utils.DatabaseHelper;
import com.dordato.grand_slam_collectibles.utils.WebService;

import java.util.ArrayList;

public class OldNotificationFragment extends Fragment {

    public static final String TAG = "OldNotificationFragment";
    private View moView;
    public ListView moLvOldNotification;
    public TextView moTvDisplayMessage;
    private TextView moTvDeleteAllNotification;
    private OldNotificationListViewAdapter moOldNotificationAdapter;
    /**
     * Holds the rows from the database; the delete handler and the item-click handler both read
     * this field, so it must match what the list shows.
     */
    private ArrayList<NotificationObject> moOldNotificationList;
    SharedPreferenceManager moSharedPreferenceManager;
    /**
     * Created in initializeComponent before the first load, and used again by the delete-all
     * action.
     */
    DatabaseHelper db;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Locks the navigation drawer closed, so it cannot be swiped open while this screen is
        // showing.
        MainActivity.moDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        moView = inflater.inflate(R.layout.fragment_old_notification, container, false);
        Common.hideKeyBoard(getActivity(), moView);
        initializeComponent();
        // Resets a static counter kept on WebService, which other code also reads and writes, each
        // time this view is built.
        WebService.TEMP_HOME_FRAGMENT_COUNT = 0;
        return moView;
    }

    /* <p>Method for initialize view and variables component</p>*/
    private void initializeComponent() {
        db = new DatabaseHelper(getContext());
        // Must run after moView is inflated, because setToolBatTitle looks up the toolbar inside
        // it.
        setToolBatTitle(getResources().getString(R.string.notifications));
        moSharedPreferenceManager = new SharedPreferenceManager(getContext());
        moLvOldNotification = (ListView) moView.findViewById(R.id.lvOldNotification);
        moTvDisplayMessage = (TextView) moView.findViewById(R.id.tvDisplayMessage);
        moTvDeleteAllNotification = (TextView) moView.findViewById(R.id.tvDeleteAllNotification);
        Common.setTextColor(moTvDeleteAllNotification);

        View moView2 = moView.findViewById(R.id.view2);
        Common.setBackgroundColor(moView2);

        // Starts with an empty list so the clear() at the top of getOldNotificationList has an
        // object to act on; the database result then replaces it.
        moOldNotificationList = new ArrayList<>();
        getOldNotificationList();

        moTvDeleteAllNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing on an empty list. The adapter is only created when a load returned
                // rows, so this guard also keeps the notifyDataSetChanged call below from running
                // before an adapter exists.
                if (!(moOldNotificationList.size() <= 0)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(
                            getActivity().getString(R.string.CONFORMATION_MSG))
                            .setPositiveButton(getActivity().getString(R.string.yes),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Deletes the stored rows first, then empties the
                                            // in-memory list and refreshes the adapter. It then
                                            // swaps the list for the "no record" message, which
                                            // matches what getOldNotificationList shows for an
                                            // empty result.
                                            db.deleteAllNotification();
                                            moOldNotificationList.clear();
                                            moOldNotificationAdapter.notifyDataSetChanged();
                                            moLvOldNotification.setVisibility(View.GONE);
                                            moTvDisplayMessage.setText(getString(R.string
                                                    .no_record_found));
                                            moTvDisplayMessage.setVisibility(View.VISIBLE);
                                            dialog.cancel();
                                        }
                                    }).setNegativeButton(getActivity().getString(R.string.no),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            }).show();
                }
            }
        });

        moLvOldNotification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into moOldNotificationList because the adapter was
                // built from that list.
                NotificationObject foNotification = moOldNotificationList.get(position);

                String strContainId = foNotification.getId();
                String strTypeId = foNotification.getType();
                String strCollectionType = foNotification.getName();

                // A product needs a non-empty id. For example, id "42" with type "product" opens a
                // product screen whose arguments carry product_id "42".
                if (!strContainId.equals("") && strTypeId.equals("product")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("product_id", strContainId);
                    Fragment loFragment;
                    // With the mobile SDK enabled and the template "pro_detail_temp_5", the
                    // buy-SDK detail screen is chosen. With any other or empty template, or with
                    // the SDK disabled, ProductDetailFragment is used.
                    if (moSharedPreferenceManager.isEnableMobileSdk()) {
                        if (!TextUtils.isEmpty(moSharedPreferenceManager.getProDetailTemplate()) && moSharedPreferenceManager.getProDetailTemplate().equals("pro_detail_temp_5")) {
                            loFragment = new ProductDetailBuySdkFragment();
                        } else {
                            loFragment = new ProductDetailFragment();
                        }
                    } else {
                        loFragment = new ProductDetailFragment();
                    }
                    loFragment.setArguments(bundle);
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // The fragment is added rather than replacing this one, so this list stays in
                    // the container underneath it. commitAllowingStateLoss lets the commit go
                    // through even after the activity has saved its state; in that case the
                    // transaction may be lost when the activity is restored.
                    fragmentTransaction.add(R.id.frame_container, loFragment, "productDetail");
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commitAllowingStateLoss();
                } else if (!strContainId.equals("") && strTypeId.equals("collection")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("linkType", "collection");
                    bundle.putString("screenType", "menu");
                    bundle.putString("link", strContainId);
                    bundle.putString("title", strCollectionType);

                    Fragment loFragment = new ResultFragment();
                    loFragment.setArguments(bundle);

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.add(R.id.frame_container, loFragment, "collection");
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commitAllowingStateLoss();
                } else if (strTypeId.equals("cart")) {
                    Fragment loFragment = new CartFragment();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.add(R.id.frame_container, loFragment, "cart");
                    fragmentTransaction.addToBackStack("MainActivity");
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }
        });
    }

    /* <p>Getting notification data from db</p>*/
    private void getOldNotificationList() {
        // Empties the previous list object, then replaces the field with whatever the database
        // returns, which may be null.
        moOldNotificationList.clear();
        moOldNotificationList = db.getAllNotification();

        // A null or empty result shows the "no record" message instead of the list.
        if (moOldNotificationList != null && moOldNotificationList.size() > 0) {
            moLvOldNotification.setVisibility(View.VISIBLE);
            moTvDisplayMessage.setVisibility(View.GONE);
            // An adapter left from an earlier load is only told to refresh. The first load that
            // returns rows creates the adapter from this fragment and the loaded list.
            if (moOldNotificationAdapter != null) {
                moOldNotificationAdapter.notifyDataSetChanged();
            } else {
                moOldNotificationAdapter = new OldNotificationListViewAdapter(this, moOldNotificationList);
                moLvOldNotification.setAdapter(moOldNotificationAdapter);
            }
        } else {
            moLvOldNotification.setVisibility(View.GONE);
            moTvDisplayMessage.setText(getString(R.string.no_record_found));
            moTvDisplayMessage.setVisibility(View.VISIBLE);
        }
    }

    // <p>Method for change name of toolbar in fragment.</p>
    public void setToolBatTitle(String fsTitle) {
        Toolbar loToolbar;
        // Makes this layout's toolbar the activity's action bar, so the title and back arrow come
        // from this fragment's layout.
        loToolbar = (Toolbar) moView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(loToolbar);
        TextView loTvTitle = (TextView) loToolbar.findViewById(R.id.tvTitle);
        loTvTitle.setText(fsTitle);
        ImageButton loIbNavigation = (ImageButton) loToolbar.findViewById(R.id.ibNavigation);
        loIbNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands Back to the activity, which pops the back-stack entry that opened this
                // fragment.
                getActivity().onBackPressed();
            }
        });
        Common.setButtonDrawable(loIbNavigation, R.mipmap.ic_arrow_back_white);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a fixed screen name to the app's analytics every time the fragment resumes.
        MyApplication.getInstance().trackScreenView("Old Notification Page");
    }
}

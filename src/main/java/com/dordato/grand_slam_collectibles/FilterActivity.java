/*
 * Shows a filter screen with two parts. A column of filter-type rows is built from AppGlobal's
 * shop details, and a ListView shows the options of the selected type through FilterValueAdapter.
 * Rows are tagged "filterType" plus their index, and the tag is used to find them again for
 * highlighting and badge updates. The list, row container and selected index are static, so the
 * static setFilterTypeCount can adjust the selected row's count badge without an instance. Apply
 * returns the list with RESULT_OK, and Clear All resets every count and selection before
 * rebuilding the rows.
 */
package com.dordato.grand_slam_collectibles;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.adapter.FilterValueAdapter;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.model.Filter;
import com.dordato.grand_slam_collectibles.model.FilterOption;
import com.dordato.grand_slam_collectibles.utils.ActiveActivitiesTracker;
import com.dordato.grand_slam_collectibles.utils.Common;

import java.util.ArrayList;

public class FilterActivity extends AppCompatActivity {
    private ArrayList<Filter> moTempList = new ArrayList<>();
    public static final String TAG = "FilterActivity";
    private FilterValueAdapter moFilterValueAdapter;
    private ListView moLvFilterValue;
    private static final String FILTER_TYPE = "filterType";
    /**
     * Counts the rows inflated since the last reset. It is both the next row's tag index and the
     * loop bound in setTypeBackgroundColor.
     */
    private int miRowCount = 0;
    private boolean mbIsDefault = true;
    private static ArrayList<Filter> moFilterList = new ArrayList<>();
    private static LinearLayout moLlFilterType;
    /**
     * Being static and never reset in onCreate, the selection carries over when the screen is
     * opened again.
     */
    private static int miSelectedFilterType = 0;
    public static ArrayList<String> moSelectedFilterItem = new ArrayList<>();
    private SharedPreferenceManager moSharedPreferenceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setToolBatTitle reads moSharedPreferenceManager, so the manager must be created before
        // initializeComponent runs.
        setContentView(R.layout.fragment_filter);

        moSharedPreferenceManager = new SharedPreferenceManager(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window loDialog = getWindow();
            // let the window draw the system bar backgrounds
            loDialog.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            if(!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())){
                loDialog.setStatusBarColor(Color.parseColor(moSharedPreferenceManager.getThemeColor()));
            }
        }

        initializeComponent();
    }

    private void initializeComponent() {

        setToolBatTitle(getString(R.string.filter));
        moLlFilterType = (LinearLayout) findViewById(R.id.llFilterType);
        moLvFilterValue = (ListView) findViewById(R.id.lvFilterValue);
        Button loBtnApply = (Button) findViewById(R.id.btnApply);
        Common.setBackgroundColor(loBtnApply);
        setFilterData();

    }

    // load the filter types from the shop details and bind them as rows

    private void setFilterData() {
        miRowCount = 0;

        moFilterList.clear();

        // Rows are removed because miRowCount restarts at 0 and the tags are reused from 0.
        moLlFilterType.removeAllViews();

        if (moFilterList.size() < 1) {
            moTempList.clear();

            if(AppGlobal.getShopDetailsResponse()!=null){
                // addAll copies references, so count and selection changes made here also show up
                // on the shop details' Filter objects. If the shop details are null, the list
                // stays empty and no rows are built.
                moTempList.addAll(AppGlobal.getShopDetailsResponse().getFilterOptionList());
            }
            moFilterList = moTempList;
        }

        bindFilterType();
    }

    public void btnApply_Click(View foView) {
        // need to pass filter type list to previous activity

        Intent loIntent = new Intent();
        Bundle loBundle = new Bundle();
        // For the bundle to be parceled, both the ArrayList and every Filter in it must be
        // Serializable.
        loBundle.putSerializable("filterTypeList", moFilterList);
        loIntent.putExtras(loBundle);
        setResult(Activity.RESULT_OK, loIntent);
        finish();
    }

    /**
     * The counter is reset before rebuilding so that the new row tags start at 0 again.
     */
    public void btnClearAll_Click(View foView) {
        // find out all the selected checkbox and unselected
        miRowCount = 0;

        clearAllSelection();
        moSelectedFilterItem.clear();

        moLlFilterType.removeAllViews();

        bindFilterType();

        // A fresh adapter is set so the option list shows the cleared selections for the current
        // type.
        moFilterValueAdapter = new FilterValueAdapter(this, moFilterList, miSelectedFilterType);
        moLvFilterValue.setAdapter(moFilterValueAdapter);
        moFilterValueAdapter.notifyDataSetChanged();

    }

    private void bindFilterType() {

        for (int liCount = 0; liCount < moFilterList.size(); liCount++) {
            bindFilterTypeRow(liCount);
        }
        // This reapplies the highlight to the stored selection after all rows exist, overriding
        // the default first-row highlight.
        setTypeBackgroundColor(miSelectedFilterType);
        if (moFilterList != null && moFilterList.size() > 0) {
            moFilterValueAdapter = new FilterValueAdapter(this, moFilterList, miSelectedFilterType);
            moLvFilterValue.setAdapter(moFilterValueAdapter);
        }
    }

    /**
     * The row index comes from miRowCount, not from fiCount. The two agree because every caller
     * resets the counter to 0 and then calls this for indexes 0, 1, 2 and so on in order.
     */
    private void bindFilterTypeRow(final int fiCount) {

        final int liPosition = miRowCount;
        final Filter loFilter = moFilterList.get(liPosition);
        LinearLayout loLlTypeRow = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_item_filter_type, moLlFilterType, false);
        loLlTypeRow.setTag(FILTER_TYPE + liPosition);
        TextView loTvNumberCount = (TextView) loLlTypeRow.findViewById(R.id.tvNumberCount);
        // The badge stays in the layout but is hidden when zero, so the row's width does not
        // shift.
        if (moFilterList.get(liPosition).getCountSelection() > 0) {
            loTvNumberCount.setVisibility(View.VISIBLE);
        } else {
            loTvNumberCount.setVisibility(View.INVISIBLE);
        }
        loTvNumberCount.setText(String.valueOf(moFilterList.get(liPosition).getCountSelection()));
        Common.setBackgroundColor(loTvNumberCount);
        TextView loTvFilterType = (TextView) loLlTypeRow.findViewById(R.id.tvFilterType);
        loTvFilterType.setText(loFilter.getType());

        if (liPosition == 0) {
            Common.setTextColor(loTvFilterType);
            loLlTypeRow.setBackgroundResource(R.color.white);
        }

        loLlTypeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click stores the index, re-highlights the rows and swaps in an adapter for
                // that type's options.
                miSelectedFilterType = liPosition;
                setTypeBackgroundColor(liPosition);
                moFilterValueAdapter = new FilterValueAdapter(FilterActivity.this, moFilterList, miSelectedFilterType);
                moLvFilterValue.setAdapter(moFilterValueAdapter);
                moFilterValueAdapter.notifyDataSetChanged();
            }
        });

        miRowCount++;  // use as counter to get unique tag
        moLlFilterType.addView(loLlTypeRow);
    }

    /**
     * Walks the tagged rows and highlights only the one at fiCount. With three rows and fiCount 1,
     * row 1 gets a white background and the theme text color, while rows 0 and 2 get a transparent
     * background with white text.
     */
    private void setTypeBackgroundColor(int fiCount) {

        for (int liCount = 0; liCount < miRowCount; liCount++) {
            LinearLayout loLlTypeRow = (LinearLayout) moLlFilterType.findViewWithTag(FILTER_TYPE + liCount);
            if (fiCount == liCount) {
                TextView loTvFilterType = (TextView) loLlTypeRow.findViewById(R.id.tvFilterType);
                Common.setTextColor(loTvFilterType);
                loLlTypeRow.setBackgroundResource(R.color.white);
            } else {
                loLlTypeRow.setBackgroundResource(android.R.color.transparent);
                TextView loTvFilterType = (TextView) loLlTypeRow.findViewById(R.id.tvFilterType);
                loTvFilterType.setTextColor(ContextCompat.getColor(this, R.color.white));
            }
        }
    }

    /**
     * Reads the selected row's badge text, adds or subtracts one, and stores the result both in
     * the Filter and in the badge. For example, a badge of 1 with fbIsAdd false becomes 0 and is
     * hidden. The row container must already be set by a created FilterActivity.
     */
    public static void setFilterTypeCount(boolean fbIsAdd) {
        LinearLayout loLlTypeRow = (LinearLayout) moLlFilterType.findViewWithTag(FILTER_TYPE + miSelectedFilterType);
        TextView loTvNumberCount = (TextView) loLlTypeRow.findViewById(R.id.tvNumberCount);
        int liCountFilter = Integer.parseInt(loTvNumberCount.getText().toString());
        loTvNumberCount.setVisibility(View.VISIBLE);
        if (fbIsAdd)
            liCountFilter++;
        else
            liCountFilter--;

        moFilterList.get(miSelectedFilterType).setCountSelection(liCountFilter);
        loTvNumberCount.setText(String.valueOf(liCountFilter));

        if (liCountFilter == 0) {
            loTvNumberCount.setVisibility(View.INVISIBLE);
        }
    }

    public void setToolBatTitle(String fsTitle) {

        Toolbar loToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must be in the layout, because setSupportActionBar is handed whatever
        // findViewById returns.
        setSupportActionBar(loToolbar);

        TextView loTvTitle = (TextView) loToolbar.findViewById(R.id.tvTitle);
        loTvTitle.setText(fsTitle);

        Button loBtnCancel = (Button) loToolbar.findViewById(R.id.btnCancel);
        loBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The cancel text takes the stored theme color only when one is saved, and keeps its
        // layout color otherwise.
        if(!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())){
            loBtnCancel.setTextColor(Color.parseColor(moSharedPreferenceManager.getThemeColor()));
        }

        View loView = (View)findViewById(R.id.topView);
        Common.setBackgroundColor(loView);
    }

    /**
     * Zeroes the count and unselects every option of every filter. The badges are not redrawn
     * here; callers rebuild the rows afterwards.
     */
    public void clearAllSelection() {
        for (Filter loFilter : moFilterList) {
            loFilter.setCountSelection(0);
            for (FilterOption loFilterOption : loFilter.getFilterOptions()) {
                loFilterOption.setSelected(false);
            }
        }
    }

    /**
     * Reports visibility changes to ActiveActivitiesTracker in matching pairs.
     */
    @Override
    public void onStart(){
        super.onStart();
        ActiveActivitiesTracker.activityStarted();
    }
    @Override
    public void onStop(){
        super.onStop();
        ActiveActivitiesTracker.activityStopped();
    }
}

/*
 * Shows a product's images full screen in a looping slider that opens at the position passed in
 * the launching intent. onCreate tints the status bar with the stored theme color, then
 * initializeContent picks an adapter based on the stored SDK flag. One adapter takes image strings
 * and the other takes serialized Image objects. Both branches wire the same pager, circular page
 * handler and indicator, and enable swiping only when there is more than one image. onStart and
 * onStop report to ActiveActivitiesTracker.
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.dordato.grand_slam_collectibles.adapter.ZoomableSliderAdapter;
import com.dordato.grand_slam_collectibles.adapter.ZoomableSliderAdapterBuy;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.model.Image;
import com.dordato.grand_slam_collectibles.utils.ActiveActivitiesTracker;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.widget.CirclePageIndicator;
import com.dordato.grand_slam_collectibles.widget.CircularViewPagerHandler;
import com.dordato.grand_slam_collectibles.widget.LoopViewPager;

import java.util.ArrayList;

public class ZoomImageActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate before initializeContent runs, because both the theme color and the SDK
     * flag are read from it.
     */
    private SharedPreferenceManager moSharedPreferenceManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image);
        moSharedPreferenceManager = new SharedPreferenceManager(ZoomImageActivity.this);
        // setStatusBarColor exists only from API 21 and needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS to
        // take effect. The color is skipped when none is stored, so parseColor never receives an
        // empty value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
                window.setStatusBarColor(Color.parseColor(moSharedPreferenceManager.getThemeColor()));
            }
        }
        // Must follow the preference manager assignment, since initializeContent reads
        // preferences.
        initializeContent();
    }

  private void initializeContent()
  {
      setToolBatTitle(getString(R.string.product_detail));
      Intent intent = getIntent();
      Bundle extras = intent.getExtras();
      // The launching intent must carry extras because getExtras is used directly. A missing
      // "position" opens the first slide.
      int liPosition = extras.getInt("position", 0);

      // The flag fixes the payload type under "imageList". It is an ArrayList<String> in SDK mode
      // and a serialized list of Image otherwise, so the caller must send the matching type.
      if(moSharedPreferenceManager.isUseMobileSdk())
      {
          ArrayList<String> loImageList = extras.getStringArrayList("imageList");

          LoopViewPager moVpTopSlider = (LoopViewPager)findViewById(R.id.view_pager);
          ZoomableSliderAdapterBuy loSliderAdapter = new ZoomableSliderAdapterBuy(this, loImageList);
          moVpTopSlider.setAdapter(loSliderAdapter);
          // The handler is given the same pager so it can react to that pager's page changes.
          moVpTopSlider.addOnPageChangeListener(new CircularViewPagerHandler(moVpTopSlider));
          // With 3 images the indicator is shown, themed and swiping is on. With 1 image swiping
          // is off and the indicator keeps its layout visibility.
          if (loImageList.size() > 1) {
              CirclePageIndicator     circleIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
              circleIndicator.setViewPager(moVpTopSlider);
              circleIndicator.setVisibility(View.VISIBLE);
              if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
                  circleIndicator.setFillColor(Color.parseColor(moSharedPreferenceManager.getThemeColor()));
              }
              moVpTopSlider.setPagingEnabled(true);
          } else {
              moVpTopSlider.setPagingEnabled(false);
          }

          // Set after the adapter is attached so the index exists. Position 2 with 3 images opens
          // the third one.
          moVpTopSlider.setCurrentItem(liPosition);
      }else{
          // Unchecked raw cast; every element is assumed to be an Image.
          ArrayList<Image> loImageList = (ArrayList)extras.getSerializable("imageList");

          LoopViewPager moVpTopSlider = (LoopViewPager)findViewById(R.id.view_pager);
          ZoomableSliderAdapter loSliderAdapter = new ZoomableSliderAdapter(this, loImageList);
          moVpTopSlider.setAdapter(loSliderAdapter);
          moVpTopSlider.addOnPageChangeListener(new CircularViewPagerHandler(moVpTopSlider));
          if (loImageList.size() > 1) {
              CirclePageIndicator     circleIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
              circleIndicator.setViewPager(moVpTopSlider);
              circleIndicator.setVisibility(View.VISIBLE);
              if (!TextUtils.isEmpty(moSharedPreferenceManager.getThemeColor())) {
                  circleIndicator.setFillColor(Color.parseColor(moSharedPreferenceManager.getThemeColor()));
              }
              moVpTopSlider.setPagingEnabled(true);
          } else {
              moVpTopSlider.setPagingEnabled(false);
          }

          moVpTopSlider.setCurrentItem(liPosition);
      }
  }


    /**
     * Installs the layout toolbar as the action bar, writes the title into its own TextView, and
     * makes its navigation button behave like the system back key.
     */
    public void setToolBatTitle(String fsTitle)
    {
        Toolbar loToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(loToolbar);
        TextView loTvTitle = ((TextView) loToolbar.findViewById(R.id.tvTitle));
        loTvTitle.setText(fsTitle);
        ImageButton loIbNavigation = ((ImageButton)loToolbar.findViewById(R.id.ibNavigation));
        loIbNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Common.setButtonDrawable(loIbNavigation,R.mipmap.ic_arrow_back_white);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with activityStopped in onStop so the tracker's count follows this screen's
        // visible lifetime.
        ActiveActivitiesTracker.activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ActiveActivitiesTracker.activityStopped();
    }

}

/*
 * Shows the store's contact screen: a map centred on the stored city, the store name and address,
 * and a row of social-link buttons. onCreate geocodes the city into moLocationPoint before any
 * view exists. onViewCreated then sets up the toolbar, address text and buttons, and asks for the
 * map asynchronously. onMapReady later places the camera and a marker on that point. Each visible
 * social button carries an integer tag that indexes laLink, and onClick opens that link.
 */
package com.dordato.grand_slam_collectibles.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.rey.material.widget.ImageButton;
import com.dordato.grand_slam_collectibles.MainActivity;
import com.dordato.grand_slam_collectibles.MyApplication;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;

public class ContactFragment1 extends Fragment implements OnMapReadyCallback, View.OnClickListener {

    //--- OBJECTS DECLARATION ---
    private View moView;
    /**
     * Source of the city, store name, address lines, icon and contact fields; it is created in
     * onCreate and read by every other method.
     */
    private SharedPreferenceManager moSharedPreferenceManager;
    /**
     * Stays null until onMapReady delivers the map, which is why setMapView checks it first.
     */
    GoogleMap moGoogleMap;

    //--- OTHER DECLARATION ---
    LatLng moLocationPoint = new LatLng(0, 0);
    /**
     * The number of entries, not their content, decides which social buttons setSocialMedia shows;
     * an entry's index is the tag its button gets.
     */
    String[] laLink = {"http://facebook.com/examplebrandpage", "http://twitter.com/examplebrand",
            "http://pinterest.com/examplebrand", "http://instagram.com/examplebrand"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the next line, because getLatLongAddress reads the city through this
        // manager.
        moSharedPreferenceManager = new SharedPreferenceManager(getActivity());
        // Geocoding runs synchronously here, so the point is ready before onViewCreated requests
        // the map.
        moLocationPoint = getLatLongAddress();
    }

    /**
     * {@link #onCreate(Bundle)}
     * Looks up the coordinates of the stored city; falls back to (0, 0).
     */
    private LatLng getLatLongAddress() {
        Geocoder coder = new Geocoder(getActivity());
        List<Address> loAddress;
        double ldLatitude = 0.0;
        double ldLongitude = 0.0;

        // The stored city string is the geocoder query.
        String lsZipCode = moSharedPreferenceManager.getCity();
        try {
            // May throw an IOException
            loAddress = coder.getFromLocationName(lsZipCode, 1);
            // Only one result is requested; a null or empty list leaves both coordinates at 0.0.
            if (loAddress != null && !loAddress.isEmpty()) {
                Address location = loAddress.get(0);
                ldLatitude = location.getLatitude();
                ldLongitude = location.getLongitude();
                String lsAddressCordinates = String.format(
                        "Latitude: %f, Longitude: %f",
                        location.getLatitude(), location.getLongitude());
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // After a failed lookup the method still returns (0, 0), so the map is centred there.
            MyApplication.getInstance().trackException(ex);
        }
        return new LatLng(ldLatitude, ldLongitude);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.fragment_contact, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every helper finds its views through moView, so it must be set before initializeContent
        // runs.
        moView = view;

        //-- Initialize all ui and component --
        initializeContent();
    }

    /**
     * {@link #onViewCreated(View, Bundle)}
     * Initialize all ui and component.
     */
    private void initializeContent() {
        // The argument is not used; the method hides the toolbar title and shows the logo instead.
        setToolBatTitle(null);

        ///////////////////////////////////////////////////////////////////////

        LinearLayout loLlProgressBack = (LinearLayout) moView.findViewById(R.id.llCenterImage);
        // The cast requires the llCenterImage background to be a shape drawable; any other
        // drawable throws ClassCastException.
        GradientDrawable loGradientDrawable = (GradientDrawable) loLlProgressBack.getBackground();
        loGradientDrawable.setColor(Color.WHITE);

        ///////////////////////////////////////////////////////////////////////

        // initialize the location fragmnet
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs later on this fragment; moLocationPoint was already filled in onCreate.
        mapFragment.getMapAsync(this);

        setAddress();
        setSocialMedia();
    }

    /**
     * {@link #initializeContent()}
     * Show the store name and its address details.
     */
    private void setAddress() {
        TextView loTvAppName = (TextView) moView.findViewById(R.id.tvAppName);
        loTvAppName.setText(moSharedPreferenceManager.getStoreName());

        //-- Get all parameter for content and bind it --
        final TextView loTvAddress = (TextView) moView.findViewById(R.id.tvAddress);
        // Empty fields are skipped. For example, address1 "A", city "C", ZIP "Z", no email and
        // phone "P" give "A\nC-Z\nP".
        StringBuilder lsbAddress = new StringBuilder();

        if (!TextUtils.isEmpty(moSharedPreferenceManager.getAddress1())) {
            lsbAddress.append(moSharedPreferenceManager.getAddress1() + "\n");
        }
        if (!TextUtils.isEmpty(moSharedPreferenceManager.getCity())) {
            lsbAddress.append(moSharedPreferenceManager.getCity());
            // The ZIP is added only together with a non-empty city; a ZIP without a city is not
            // shown.
            if (!TextUtils.isEmpty(moSharedPreferenceManager.getZIP()))
                lsbAddress.append("-" + moSharedPreferenceManager.getZIP());
            lsbAddress.append("\n");
        }
        if (!TextUtils.isEmpty(moSharedPreferenceManager.getStoreEmail())) {
            lsbAddress.append(moSharedPreferenceManager.getStoreEmail() + "\n");
        }
        // The phone is last, so it gets no trailing newline.
        if (!TextUtils.isEmpty(moSharedPreferenceManager.getPhone())) {
            lsbAddress.append(moSharedPreferenceManager.getPhone());
        }

        loTvAddress.setText(lsbAddress.toString());
    }

    /**
     * {@link #initializeContent()}
     * Set all social media listener and action.
     */
    private void setSocialMedia() {
        LinearLayout loLlSocial1 = (LinearLayout) moView.findViewById(R.id.llSocial1);
        LinearLayout loLlSocial2 = (LinearLayout) moView.findViewById(R.id.llSocial2);

        ImageButton loIbSocial1 = (ImageButton) moView.findViewById(R.id.ibSocial1);
        ImageButton loIbSocial2 = (ImageButton) moView.findViewById(R.id.ibSocial2);
        ImageButton loIbSocial3 = (ImageButton) moView.findViewById(R.id.ibSocial3);
        ImageButton loIbSocial4 = (ImageButton) moView.findViewById(R.id.ibSocial4);
        ImageButton loIbSocial5 = (ImageButton) moView.findViewById(R.id.ibSocial5);
        ImageButton loIbSocial6 = (ImageButton) moView.findViewById(R.id.ibSocial6);

        // All six buttons get the listener, but only the visible ones below receive a tag for
        // onClick to read.
        loIbSocial1.setOnClickListener(this);
        loIbSocial2.setOnClickListener(this);
        loIbSocial3.setOnClickListener(this);
        loIbSocial4.setOnClickListener(this);
        loIbSocial5.setOnClickListener(this);
        loIbSocial6.setOnClickListener(this);

        // With the four links declared above, the length == 4 branch runs: buttons 1, 2, 4 and 5
        // show links 0 to 3, so button 4 opens index 2. With fewer than four links, the second row
        // is hidden.
        if (laLink.length < 4) {
            loLlSocial2.setVisibility(View.GONE);
            if (laLink.length > 0) {
                loIbSocial1.setVisibility(View.VISIBLE);
                loIbSocial1.setTag(0);
                if (laLink.length > 1) {
                    loIbSocial2.setVisibility(View.VISIBLE);
                    loIbSocial2.setTag(1);
                    if (laLink.length > 2) {
                        loIbSocial3.setVisibility(View.VISIBLE);
                        loIbSocial3.setTag(2);
                    }
                }
            }
        } else if (laLink.length == 4) {
            loIbSocial1.setVisibility(View.VISIBLE);
            loIbSocial2.setVisibility(View.VISIBLE);
            loIbSocial4.setVisibility(View.VISIBLE);
            loIbSocial5.setVisibility(View.VISIBLE);
            loIbSocial1.setTag(0);
            loIbSocial2.setTag(1);
            loIbSocial4.setTag(2);
            loIbSocial5.setTag(3);

            // Icons are set only in this branch; the other branches keep whatever images the
            // layout gives the buttons.
            loIbSocial1.setImageDrawable(ActivityCompat.getDrawable(getActivity(), R.mipmap.ic_social_facebook));
            loIbSocial2.setImageDrawable(ActivityCompat.getDrawable(getActivity(), R.mipmap.ic_social_twitter));
            loIbSocial4.setImageDrawable(ActivityCompat.getDrawable(getActivity(), R.mipmap.ic_social_pinterest));
            loIbSocial5.setImageDrawable(ActivityCompat.getDrawable(getActivity(), R.mipmap.ic_social_instagram));
        } else if (laLink.length > 4) {
            loIbSocial1.setVisibility(View.VISIBLE);
            loIbSocial2.setVisibility(View.VISIBLE);
            loIbSocial3.setVisibility(View.VISIBLE);
            loIbSocial4.setVisibility(View.VISIBLE);
            loIbSocial5.setVisibility(View.VISIBLE);
            loIbSocial1.setTag(0);
            loIbSocial2.setTag(1);
            loIbSocial3.setTag(2);
            loIbSocial4.setTag(3);
            loIbSocial5.setTag(4);
            if (laLink.length > 5) {
                loIbSocial6.setVisibility(View.VISIBLE);
                loIbSocial6.setTag(5);
            }
        }
    }

    /**
     * {@link #initializeContent()}
     * Set up the toolbar with the home button and the store logo.
     */
    public void setToolBatTitle(String fsTitle) {
        // The fragment's own toolbar replaces the activity's support action bar each time this
        // view is created.
        Toolbar loToolbar = (Toolbar) moView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(loToolbar);
        loToolbar.setBackgroundColor(Color.TRANSPARENT);

        //-- Hide the title textview --
        TextView loTvTItle = (TextView) loToolbar.findViewById(R.id.tvTitle);
        loTvTItle.setVisibility(View.GONE);

        //-- Navigation Item --
        ImageButton loIbNavigation = (ImageButton) loToolbar.findViewById(R.id.ibNavigation);
        Common.setButtonDrawable(loIbNavigation, R.mipmap.ic_home_black);
        loIbNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home action is handed to MainActivity by simulating a click on its static
                // home button.
                MainActivity.moIbHome.performClick();
            }
        });

        ImageView loIvLogo = (ImageView) moView.findViewById(R.id.ivLogo);

        // Picasso loads the icon asynchronously into the logo view. With no icon, the whole centre
        // container becomes INVISIBLE, so it still keeps its space.
        if (!TextUtils.isEmpty(moSharedPreferenceManager.getAppIcon())) {
            //-- Set logo in toolbar center. --
            Picasso.with(getActivity())
                    .load(moSharedPreferenceManager.getAppIcon())
                    .into(loIvLogo);
        } else {
            LinearLayout loLlCenterImage = (LinearLayout) moView.findViewById(R.id.llCenterImage);
            loLlCenterImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        moGoogleMap = map;
        setMapView();
    }

    private void setMapView() {
        // Guards against a call before onMapReady has stored the map.
        if (moGoogleMap != null) {
            // The my-location layer requires a granted location permission, fine or coarse. The
            // store's camera move and marker need none.
            if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                moGoogleMap.setMyLocationEnabled(true);
            }
            moGoogleMap.getUiSettings().setCompassEnabled(false);
            moGoogleMap.getUiSettings().setZoomControlsEnabled(false);
            // The next move replaces this one at once, so the camera ends at zoom 11 on the store
            // point.
            moGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(moLocationPoint, 25f));
            moGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                    CameraPosition.fromLatLngZoom(moLocationPoint, 11f)));
            // The marker is titled with the city that was geocoded for its position.
            moGoogleMap.addMarker(new MarkerOptions()
                    .title(moSharedPreferenceManager.getCity())
                    .position(moLocationPoint));
        }
    }

    @Override
    public void onClick(View v) {
        // The Integer tag set in setSocialMedia is unboxed and selects the entry of laLink.
        int liClickItem = (int) v.getTag();

        Intent httpIntent = new Intent(Intent.ACTION_VIEW);
        // An ACTION_VIEW intent with an http URI lets the system choose the app that opens the
        // link.
        httpIntent.setData(Uri.parse(laLink[liClickItem]));
        startActivity(httpIntent);
    }
}

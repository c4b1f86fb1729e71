/*
 * Shows the store's contact screen: a toolbar with the store logo, an address block built from
 * saved preferences, up to six social-link buttons and a map marking the store. Once the view
 * exists, initializeContent sets up the toolbar and starts a background HTTP geocoding lookup of
 * the saved address. It then fills in the address text and the social buttons. The lookup's JSON
 * reply sets moLocationPoint and asks the child map fragment for its map; onMapReady then hands
 * the map to setMapView, which centres on that point and adds a marker. Each visible social button
 * carries its list index as its view tag, and onClick uses that index to open the matching URL.
 */
package com.dordato.grand_slam_collectibles.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.dordato.grand_slam_collectibles.AppGlobal;
import com.dordato.grand_slam_collectibles.MainActivity;
import com.dordato.grand_slam_collectibles.MyApplication;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.model.SocialButton;
import com.dordato.grand_slam_collectibles.model.TopSliderBanner;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.utils.WebService;
import com.dordato.grand_slam_collectibles.widget.AVLoadingIndicatorView;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactFragment extends Fragment implements OnMapReadyCallback, View.OnClickListener {

    public static final String TAG = "ContactFragment";
    /**
     * Loading indicator that is shown while a location lookup runs and hidden when the lookup
     * finishes.
     */
    AVLoadingIndicatorView avTopBanner;
    /**
     * Starts at (0,0) and is replaced by a lookup result; setMapView reads whatever value it holds
     * when the map arrives.
     */
    LatLng moLocationPoint = new LatLng(0, 0);
    GoogleMap moGoogleMap;
    /**
     * Holds LatLng.toString() of the last point a lookup produced.
     */
    String Strforesponse;
    private View moView;
    private SharedPreferenceManager moSharedPreferenceManager;
    /**
     * Starts empty and is replaced in onCreate by the shared shop-details list when shop details
     * exist; button tags are indexes into this list.
     */
    private ArrayList<SocialButton> loSocialButtonList = new ArrayList<>();

    public ContactFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before any view exists, because setToolBatTitle and setAddress read from
        // it during onViewCreated.
        moSharedPreferenceManager = new SharedPreferenceManager(getActivity());
        if (AppGlobal.getShopDetailsResponse() != null) {
            loSocialButtonList = AppGlobal.getShopDetailsResponse().getSocialButtonList();
        }
        // Resets the shared WebService counter to 0 each time this fragment is created.
        WebService.TEMP_HOME_FRAGMENT_COUNT = 0;
    }

    /**
     * Runs the saved address through the platform Geocoder and takes the first match; it blocks,
     * so it runs from CommonAsync.doInBackground. With address "12 Main St", city "Springfield",
     * ZIP "12345" and country "US", the query is "12 Main St, Springfield ,12345, US". No match or
     * any exception yields (0,0), and exceptions are passed to trackException.
     */
    private LatLng getLatLongAddress() {
        Geocoder geocoder = new Geocoder(getActivity());
        double ldLatitude = 0;
        double ldLongitude = 0;
        String lsZipCode = "";
        lsZipCode = moSharedPreferenceManager.getAddress1() + ", " + moSharedPreferenceManager.getCity() + " ," +
                moSharedPreferenceManager.getZIP() + ", " + moSharedPreferenceManager.getCountry();


        List<Address> addresses = null;

        try {
            if (geocoder != null) {
                // At most one result is asked for, so index 0 below is the only candidate.
                addresses = geocoder.getFromLocationName(lsZipCode, 1);
            }
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);

                ldLatitude = address.getLatitude();
                ldLongitude = address.getLongitude();

                String.format(
                        "Latitude: %f, Longitude: %f",
                        address.getLatitude(),
                        address.getLongitude()
                );
            }
        } catch (IOException e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        } catch (Exception e) {
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }
        // If nothing matched, both values are still 0, so the caller gets (0,0).
        return new LatLng(ldLatitude, ldLongitude);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain every id looked up later: the toolbar, address views, social
        // rows and buttons, the indicator, and the child map fragment R.id.map.
        return inflater.inflate(R.layout.fragment_contact1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept because every helper looks up its views through moView; it must be set before
        // initializeContent runs.
        moView = view;
        avTopBanner = (AVLoadingIndicatorView) moView.findViewById(R.id.pbTopBannerView1);
        initializeContent();
    }

    private void initializeContent() {
        setToolBatTitle(null);
        LinearLayout loLlProgressBack = (LinearLayout) moView.findViewById(R.id.llCenterImage);
        // The cast expects the logo container's background to be a GradientDrawable; it is filled
        // white behind the logo.
        GradientDrawable drawable = (GradientDrawable) loLlProgressBack.getBackground();
        drawable.setColor(Color.WHITE);
        // Starts the lookup first; its onPostExecute runs on the main thread only after the text
        // and buttons below are filled.
        new DataLongOperationAsynchTask().execute();
        setAddress();
        setSocialMedia();
    }

    /**
     * Builds the address block line by line and skips empty parts; the ZIP appears only when a
     * city is present. For example, address "12 Main St", city "Springfield", ZIP "12345", no
     * email and phone "555" give "12 Main St\nSpringfield-12345\n555". getStoreName must return
     * non-null for toUpperCase.
     */
    private void setAddress() {
        TextView loTvAppName = (TextView) moView.findViewById(R.id.tvAppName);
        loTvAppName.setText(moSharedPreferenceManager.getStoreName().toUpperCase());
        TextView loTvAddress = (TextView) moView.findViewById(R.id.tvAddress);
        StringBuilder lsbAddress = new StringBuilder();
        if (!TextUtils.isEmpty(moSharedPreferenceManager.getAddress1())) {
            lsbAddress.append(moSharedPreferenceManager.getAddress1() + "\n");
        }
        if (!TextUtils.isEmpty(moSharedPreferenceManager.getCity())) {
            lsbAddress.append(moSharedPreferenceManager.getCity());
            if (!TextUtils.isEmpty(moSharedPreferenceManager.getZIP())) {
                lsbAddress.append("-" + moSharedPreferenceManager.getZIP());
            }
            lsbAddress.append("\n");
        }
        if (!TextUtils.isEmpty(moSharedPreferenceManager.getStoreEmail())) {
            lsbAddress.append(moSharedPreferenceManager.getStoreEmail() + "\n");
        }
        if (!TextUtils.isEmpty(moSharedPreferenceManager.getPhone())) {
            lsbAddress.append(moSharedPreferenceManager.getPhone());
        }
        loTvAddress.setText(lsbAddress.toString());
    }

    /**
     * Places the social links on six buttons in two rows. With fewer than four links, the second
     * row is hidden and buttons 1 to 3 take them in order. Four links use buttons 1, 2, 4 and 5.
     * Five or more links use buttons 1 to 5, plus button 6 when there is a sixth link. All six
     * buttons get this listener, but only the buttons made visible get a tag.
     */
    private void setSocialMedia() {
        LinearLayout loLlSocial1 = (LinearLayout) moView.findViewById(R.id.llSocial1);
        LinearLayout loLlSocial2 = (LinearLayout) moView.findViewById(R.id.llSocial2);
        if (AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().isEnableSocialButton()) {
            ImageButton loIbSocial1 = (ImageButton) moView.findViewById(R.id.ibSocial1);
            ImageButton loIbSocial2 = (ImageButton) moView.findViewById(R.id.ibSocial2);
            ImageButton loIbSocial3 = (ImageButton) moView.findViewById(R.id.ibSocial3);
            ImageButton loIbSocial4 = (ImageButton) moView.findViewById(R.id.ibSocial4);
            ImageButton loIbSocial5 = (ImageButton) moView.findViewById(R.id.ibSocial5);
            ImageButton loIbSocial6 = (ImageButton) moView.findViewById(R.id.ibSocial6);
            loIbSocial1.setOnClickListener(this);
            loIbSocial2.setOnClickListener(this);
            loIbSocial3.setOnClickListener(this);
            loIbSocial4.setOnClickListener(this);
            loIbSocial5.setOnClickListener(this);
            loIbSocial6.setOnClickListener(this);
            // An empty list also falls into the next branch, so both rows end up hidden.
            if (loSocialButtonList.size() < 1) {
                loLlSocial1.setVisibility(View.GONE);
            }
            if (loSocialButtonList.size() < 4) {
                loLlSocial2.setVisibility(View.GONE);
                if (loSocialButtonList.size() > 0) {
                    loIbSocial1.setVisibility(View.VISIBLE);
                    loIbSocial1.setTag(0);
                    Common.setSocialIcon(loIbSocial1, loSocialButtonList.get(0).getType());
                    if (loSocialButtonList.size() > 1) {
                        loIbSocial2.setVisibility(View.VISIBLE);
                        loIbSocial2.setTag(1);
                        Common.setSocialIcon(loIbSocial2, loSocialButtonList.get(1).getType());
                        if (loSocialButtonList.size() > 2) {
                            loIbSocial3.setVisibility(View.VISIBLE);
                            loIbSocial3.setTag(2);
                            Common.setSocialIcon(loIbSocial3, loSocialButtonList.get(2).getType());
                        }
                    }
                }
            } else if (loSocialButtonList.size() == 4) {
                loIbSocial1.setVisibility(View.VISIBLE);
                loIbSocial2.setVisibility(View.VISIBLE);
                loIbSocial4.setVisibility(View.VISIBLE);
                loIbSocial5.setVisibility(View.VISIBLE);
                loIbSocial1.setTag(0);
                loIbSocial2.setTag(1);
                loIbSocial4.setTag(2);
                loIbSocial5.setTag(3);
                Common.setSocialIcon(loIbSocial1, loSocialButtonList.get(0).getType());
                Common.setSocialIcon(loIbSocial2, loSocialButtonList.get(1).getType());
                Common.setSocialIcon(loIbSocial4, loSocialButtonList.get(2).getType());
                Common.setSocialIcon(loIbSocial5, loSocialButtonList.get(3).getType());
            } else if (loSocialButtonList.size() > 4) {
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
                Common.setSocialIcon(loIbSocial1, loSocialButtonList.get(0).getType());
                Common.setSocialIcon(loIbSocial2, loSocialButtonList.get(1).getType());
                Common.setSocialIcon(loIbSocial3, loSocialButtonList.get(2).getType());
                Common.setSocialIcon(loIbSocial4, loSocialButtonList.get(3).getType());
                Common.setSocialIcon(loIbSocial5, loSocialButtonList.get(4).getType());
                // Entries beyond the sixth get no button.
                if (loSocialButtonList.size() > 5) {
                    loIbSocial6.setVisibility(View.VISIBLE);
                    loIbSocial6.setTag(5);
                    Common.setSocialIcon(loIbSocial6, loSocialButtonList.get(5).getType());
                }
            }
        } else {
            // Without shop details, or with social buttons turned off, neither row is shown.
            loLlSocial1.setVisibility(View.GONE);
            loLlSocial2.setVisibility(View.GONE);
        }
    }

    /**
     * Installs the layout's toolbar as the support action bar, so the host activity must be an
     * AppCompatActivity. The built-in title view is hidden and the navigation button is given the
     * home icon. The logo is loaded through Picasso from the saved URL; without a URL, the logo
     * container that initializeContent coloured white is made invisible instead.
     */
    public void setToolBatTitle(String fsTitle) {
        Toolbar loToolbar = (Toolbar) moView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(loToolbar);
        loToolbar.setBackgroundColor(Color.TRANSPARENT);
        TextView tvtitle = (TextView) loToolbar.findViewById(R.id.tvTitle);
        tvtitle.setVisibility(View.GONE);
        ImageButton loIbNavigation = (ImageButton) loToolbar.findViewById(R.id.ibNavigation);
        Common.setButtonDrawable(loIbNavigation, R.mipmap.ic_home_black);
        loIbNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards home navigation to the activity's static home button, so MainActivity
                // must have set moIbHome first.
                MainActivity.moIbHome.performClick();
            }
        });
        ImageView loIvLogo = (ImageView) moView.findViewById(R.id.ivLogo);
        if (!TextUtils.isEmpty(moSharedPreferenceManager.getAppLogo())) {
            Picasso.with(getActivity()).load(moSharedPreferenceManager.getAppLogo()).into(loIvLogo);
        } else {
            LinearLayout loLlProgressBack = (LinearLayout) moView.findViewById(R.id.llCenterImage);
            loLlProgressBack.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // The map fragment calls this on the main thread after getMapAsync, which happens once a
        // lookup has set moLocationPoint.
        moGoogleMap = map;
        setMapView();
    }

    /**
     * Turns off the compass and zoom controls, then moves the camera twice; the second move resets
     * the zoom from 25 to 11, so the map ends at zoom 11 on moLocationPoint. The marker is titled
     * with the saved city.
     */
    private void setMapView() {
        if (moGoogleMap != null) {
            moGoogleMap.getUiSettings().setCompassEnabled(false);
            moGoogleMap.getUiSettings().setZoomControlsEnabled(false);
            moGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(moLocationPoint, 25));
            moGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(moLocationPoint, 11f)));
            moGoogleMap.addMarker(new MarkerOptions().title(moSharedPreferenceManager.getCity()).position(moLocationPoint));
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the list index that setSocialMedia assigned; for example, with five links the
        // fourth button carries 3.
        int liClickItem = (int) v.getTag();
        Intent httpIntent = new Intent(Intent.ACTION_VIEW);
        // ACTION_VIEW lets the system choose an app, such as a browser, for the link's URL.
        httpIntent.setData(Uri.parse(loSocialButtonList.get(liClickItem).getUrl()));
        startActivity(httpIntent);
    }

    /**
     * Fetches the geocoding reply off the main thread and returns it as a one-element array. The
     * element is the reply body, "" when getLatLongByURL gets a non-200 status or hits an
     * exception, or "error" when building the request fails.
     */
    private class DataLongOperationAsynchTask extends AsyncTask<String, Void, String[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stays visible until onPostExecute finishes parsing the reply.
            avTopBanner.setVisibility(View.VISIBLE);
        }

        @Override
        protected String[] doInBackground(final String... params) {
            try {
                String lsZipCode = "";
                String response = "";
                // Encodes the address as UTF-8 so spaces and commas survive in the query string;
                // for example, "12 Main St" becomes "12+Main+St" and a comma becomes "%2C".
                lsZipCode = URLEncoder.encode(moSharedPreferenceManager.getAddress1() + ", " + moSharedPreferenceManager.getCity() + " ," +
                        moSharedPreferenceManager.getZIP() + ", " + moSharedPreferenceManager.getCountry(), "utf-8");
                String url = WebService.GEOCODE + "?address=" + lsZipCode + "&sensor=false";
                response = getLatLongByURL(url);
                return new String[]{response};
            } catch (Exception e) {
                e.printStackTrace();
                return new String[]{"error"};
            }
        }

        @Override
        protected void onPostExecute(String... result) {
            // Only the first entry of "results" is used. An empty array, a non-OK status, or the
            // "error" and "" strings from doInBackground throw JSONException here, so
            // moLocationPoint stays at its previous value and the map is never requested.
            // A screen left before the lookup returns has no map to show it on.
            if (!isAdded()) {
                return;
            }
            try {
                // The reply is read as results[0].geometry.location; for example,
                // {"results":[{"geometry":{"location":{"lat":40.7,"lng":-74.0}}}]} gives
                // LatLng(40.7, -74.0).
                JSONObject jsonObject = new JSONObject(result[0]);
                double lng = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
                        .getJSONObject("geometry").getJSONObject("location")
                        .getDouble("lng");
                double lat = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
                        .getJSONObject("geometry").getJSONObject("location")
                        .getDouble("lat");

                // Assigned before the map is requested, so setMapView in onMapReady centres on
                // this point.
                moLocationPoint = new LatLng(lat, lng);
                SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
                if (mapFragment != null) {
                    mapFragment.getMap();
                    mapFragment.getMapAsync(ContactFragment.this);
                }

                Strforesponse = moLocationPoint.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs whether parsing succeeded or threw, but not after the early return for a
            // detached fragment.
            avTopBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Performs a blocking GET with 15-second connect and read timeouts, so it must run off the
     * main thread. A 200 reply's lines are joined with their line breaks dropped, so "{\n
     * \"a\":1\n}" becomes "{ \"a\":1}". Any other status or a caught exception returns "".
     */
    public String getLatLongByURL(String requestURL) {
        String response = "";
        try {
            URL url = new URL(requestURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            // No body is sent: with output on, Android's connection turns the GET into a POST.
            conn.setDoOutput(false);

            // Reading the status code is what sends the request and waits for the reply.
            int responseCode = conn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                while ((line = br.readLine()) != null) {
                    response += line;
                }
            } else {
                response = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a screen view on every resume, not only when the fragment is first created.
        MyApplication.getInstance().trackScreenView("Contact Page ");
    }

    /**
     * Alternative lookup through the platform Geocoder instead of the HTTP request. It stores the
     * result in moLocationPoint from the worker thread and then requests the map in the same way.
     */
    private class CommonAsync extends AsyncTask<LatLng, Void, LatLng> {
        private ProgressDialog loDialog;
        private TopSliderBanner loTopSliderBanner;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            avTopBanner.setVisibility(View.VISIBLE);
        }

        @Override
        protected LatLng doInBackground(LatLng... params) {
            // The field is written on the worker thread and read by setMapView on the main thread
            // only after onPostExecute requests the map.
            moLocationPoint = getLatLongAddress();
            return moLocationPoint;
        }

        @Override
        protected void onPostExecute(LatLng foResponse) {
            super.onPostExecute(foResponse);
            SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
            if (mapFragment != null) {
                mapFragment.getMapAsync(ContactFragment.this);
            }
            // foResponse is never null, since getLatLongAddress always returns a LatLng, falling
            // back to (0,0).
            Strforesponse = foResponse.toString();
            avTopBanner.setVisibility(View.GONE);
        }
    }
}

package com.dordato.grand_slam_collectibles.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dordato.grand_slam_collectibles.AppGlobal;
import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.model.Image;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.utils.WebService;
import com.squareup.picasso.Picasso;

/**
 * One page of an image slider. Its behaviour depends on the "type" argument, and only "Home" pages
 * respond to taps.
 */
public class ScreenSlidePageFragment extends Fragment {
    private static final String TAG = "ScreenSlidePageFragment";

    /**
     * Initialize an instance of fragment.
     *
     * @param foImageInfo <code>Image</code>.
     * @param fbIsFitXY   It's used for display image according to specific content
     *                    while in full screen.
     * @param fsType      String type determine which screen is called
     *                    like Home, Detail and Product.
     * @return the new fragment with its arguments set.
     */
    public static ScreenSlidePageFragment newInstance(Image foImageInfo,
                                                      boolean fbIsFitXY, String fsType) {
        // The keys here must match the ones read back in onCreateView.
        Bundle loData = new Bundle();
        loData.putBoolean("fitXY", fbIsFitXY);
        loData.putString("type", fsType);
        loData.putSerializable("image", foImageInfo);
        ScreenSlidePageFragment loFragment = new ScreenSlidePageFragment();
        loFragment.setArguments(loData);
        return loFragment;
    }

    /**
     * Initialize an instance of fragment.
     *
     * @param inflater           instance of LayoutInflater for Inflate the layout.
     * @param container          When non-null, this navigate to parent.
     * @param savedInstanceState If non-null, this fragment being re- constructed.
     * @return <code>View</code>
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = inflater
                .inflate(R.layout.fragment_screen_slide_page, container,
                        false);

        ImageView loImageView = (ImageView) rootView
                .findViewById(R.id.image);

        WebService.TEMP_HOME_FRAGMENT_COUNT = 0;

        // The arguments are assumed to come from newInstance; creating the fragment any other way
        // leaves them null and fails below.
        Bundle loData = getArguments();

        boolean lbIsFitXY = loData.getBoolean("fitXY");
        String lsType = loData.getString("type");
        final Image loImage = (Image) loData.getSerializable("image");

        if (lbIsFitXY) {
            loImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        /*---------- If Image src not empty then display defined image banner otherwise Display App Logo on Banner. ----- */

        if (!TextUtils.isEmpty(loImage.getSrc())) {
            if (AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable() != null) {
                // The resized logo is not used afterwards; both branches load the same image.
                Common.resizeDrawable(getActivity(), 400, AppGlobal.getShopDetailsResponse().getAppLogoDrawable());
                Picasso.with(getActivity()).load(loImage.getSrc()).placeholder(R.drawable.img_placehoder).error(R.drawable.error_banner).fit().centerInside().into(loImageView);
            } else {
                Picasso.with(getActivity()).load(loImage.getSrc()).placeholder(R.drawable.img_placehoder).error(R.drawable.error_banner).fit().centerInside().into(loImageView);
            }
        } else {
            if (AppGlobal.getShopDetailsResponse() != null && AppGlobal.getShopDetailsResponse().getAppLogoDrawable() != null) {
                loImageView.setImageDrawable(AppGlobal.getShopDetailsResponse().getAppLogoDrawable());
            } else {
                loImageView.setImageResource(R.drawable.cart_holder);
            }
        }


        // A null type throws here, because a switch on a String calls hashCode on it.
        switch (lsType) {
            case "Product":
                break;
            case "Detail":
                break;
            case "Zoom":
                break;
            case "Home":
                loImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickSliderImage(loImage);
                    }
                });
                break;
        }


        return rootView;
    }


    /**
     * Click method for Slider item.
     *
     * @param foImage Defined strings for the promoted slide product.
     */
    private void clickSliderImage(Image foImage) {
        // Slides with no link type are not clickable. The link itself may be null and is passed on
        // unchanged.
        if (!TextUtils.isEmpty(foImage.getType())) {
            Bundle loBundle = new Bundle();
            loBundle.putString("linkType", foImage.getType());
            loBundle.putString("screenType", "slider");
            loBundle.putString("link", foImage.getLink());


            Fragment loFragment;
            loFragment = new ResultFragment();
            loFragment.setArguments(loBundle);
            FragmentManager moFragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction loFragmentTransaction = moFragmentManager.beginTransaction();
            // The "collection" tag lets this result screen be found later through the fragment
            // manager.
            loFragmentTransaction.add(R.id.frame_container, loFragment, "collection");
            loFragmentTransaction.addToBackStack(null);
            loFragmentTransaction.commit();
        }
    }
}

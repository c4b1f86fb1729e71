/*
 * Pages a product's images in a `ViewPager`, with one inflated `item_detail_slider` page per
 * image. The image URL is derived from the image's zoom source, and Picasso loads it. Each decoded
 * bitmap is cached by position, so a page rebuilt after the pager destroyed it shows the cached
 * bitmap at once. Tapping an image opens `ZoomImageActivity` with the whole image list and the
 * tapped position. A palette routine can also derive a background color from a cached bitmap and
 * report it to a `BackgroundColorListener`.
 */
package com.dordato.grand_slam_collectibles.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.graphics.Palette;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dordato.grand_slam_collectibles.R;
import com.dordato.grand_slam_collectibles.ZoomImageActivity;
import com.dordato.grand_slam_collectibles.business.SharedPreferenceManager;
import com.dordato.grand_slam_collectibles.interfaces.BackgroundColorListener;
import com.dordato.grand_slam_collectibles.model.Image;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;

public class DetailSliderAdapter extends PagerAdapter {

    private ArrayList<Image> moSliderImages;
    private Context moContext;
    /**
     * Starts as the device width; the first load lowers it to at most 800, and that cap then stays
     * in the field.
     */
    int size;

    /**
     * Allocated on the first `instantiateItem` with the list's size at that moment, and indexed by
     * pager position.
     */
    private Bitmap[] bitmaps = null;

    SharedPreferenceManager moSharedPreferenceManager;

    private final BackgroundColorListener bgColorListener;

    private final int defaultBackgroundColor;

    public DetailSliderAdapter(Context foContext, final ArrayList<Image> foSliderImages,
                               final BackgroundColorListener bgColorListener,
                               final int defaultBackgroundColor) {
        moContext = foContext;
        moSliderImages = foSliderImages;
        moSharedPreferenceManager = new SharedPreferenceManager(moContext);
        this.bgColorListener = bgColorListener;
        this.defaultBackgroundColor = defaultBackgroundColor;
        size = Common.getDeviceWidth(moContext);
    }

    /**
     * Keeps everything before the last '?'; for example "a.jpg?v=5" becomes "a.jpg". With no '?',
     * `lastIndexOf` returns -1 and `substring` throws; the catch in `instantiateItem` logs this
     * and no image is requested.
     */
    private String stripQueryFromUrl(String url) {
        return url.substring(0, url.lastIndexOf('?'));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The casts rely on the container being the `ViewPager` and on the page object being the
        // inflated layout, whose root must be a `FrameLayout`; `isViewFromObject` relies on the
        // same.
        ViewPager v = (ViewPager) container;
        FrameLayout imageHolder = (FrameLayout) object;
        v.removeView(imageHolder);
    }

    @Override
    public int getCount() {
        return moSliderImages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final Context context = container.getContext();
        final ViewGroup layout = (ViewGroup) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_detail_slider, container, false);
        layout.setTag(position);
        final View imageLoadingIndicator = layout.findViewById(R.id.image_loading_indicator);
        final ImageView imageView = (ImageView) layout.findViewById(R.id.image);
        if (bitmaps == null) {
            bitmaps = new Bitmap[moSliderImages.size()];
            Arrays.fill(bitmaps, null);
        }
        // A cached bitmap is shown directly and the loading indicator is hidden without a network
        // request.
        final boolean needBitmap = (bitmaps[position] == null);
        if (!needBitmap) {
            imageLoadingIndicator.setVisibility(View.INVISIBLE);
            imageView.setImageBitmap(bitmaps[position]);
        } else {
            try {
                String lsImageUrl;
                // Example: a 1080-pixel-wide screen becomes 800, giving the size suffix "x800"
                // below.
                if (size > 800) size = 800;
                String lsUrl = moSliderImages.get(position).getZoomSrc();
                // Removes the "_1024x1024" suffix from the zoom URL before asking
                // `Common.getNormalSizedUrl` for the height-only "x" + size variant.
                lsUrl = Common.replaceLastWord(lsUrl, "_1024x1024", "");
                lsImageUrl = stripQueryFromUrl(Common.getNormalSizedUrl(lsUrl, "x" + size));
                Picasso.with(context).load(lsImageUrl)
                        .error(R.drawable.error_banner)
                        .into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                // Caches the bitmap for later rebuilds of this page; the cast
                                // assumes Picasso set a `BitmapDrawable`.
                                bitmaps[position] = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                                imageLoadingIndicator.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onError() {
                                imageLoadingIndicator.setVisibility(View.INVISIBLE);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Sends the full `Image` list as a `Serializable` under "imageList", together with this
        // page's position.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("imageList", moSliderImages);
                Intent loIntent = new Intent(moContext, ZoomImageActivity.class);
                loIntent.putExtras(bundle);
                loIntent.putExtra("position", position);
                moContext.startActivity(loIntent);
            }
        });


        ((ViewPager) container).addView(layout, 0);
        // The returned layout is the key object that `destroyItem` and `isViewFromObject` later
        // receive.
        return layout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((FrameLayout) object);
    }

    /**
     * Needs `bitmaps[position]` to be filled by a finished load first. `Palette` generates
     * asynchronously, and any exception thrown while starting it is swallowed, in which case the
     * listener gets no callback.
     */
    private void addBackgroundColor(final int position) {
        if (bgColorListener != null && bgColorListener.shouldShowBackgroundColor()) {
            try {
                Palette.from(bitmaps[position]).generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        // Tries dark muted, dark vibrant, light muted and light vibrant in turn,
                        // then the default. Zero is the "absent" marker, so a swatch whose color
                        // is exactly 0 is also passed over.
                        int bgColor = palette.getDarkMutedColor(0);

                        if (bgColor == 0) {
                            bgColor = palette.getDarkVibrantColor(0);
                        }

                        if (bgColor == 0) {
                            bgColor = palette.getLightMutedColor(0);
                        }

                        if (bgColor == 0) {
                            bgColor = palette.getLightVibrantColor(0);
                        }

                        if (bgColor == 0) {
                            bgColor = defaultBackgroundColor;
                        }
                        bgColorListener.onBackgroundColorFound(bgColor, position);
                    }
                });
            } catch (Exception e) {
            }
        }
    }

}

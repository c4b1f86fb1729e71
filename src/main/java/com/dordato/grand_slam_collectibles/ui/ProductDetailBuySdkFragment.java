package com.dordato.grand_slam_collectibles.ui;

import com.dordato.grand_slam_collectibles.fragment.ProductDetailFragment;

/**
 * The product page opened in Buy SDK mode with template "pro_detail_temp_5" (arguments
 * "product_id" and optionally "variant_id"). ProductDetailFragment already loads the product through
 * the Buy SDK when the shop uses it, and lays out any template it has no own layout for, such as
 * this one, with template one.
 */
public class ProductDetailBuySdkFragment extends ProductDetailFragment {
}

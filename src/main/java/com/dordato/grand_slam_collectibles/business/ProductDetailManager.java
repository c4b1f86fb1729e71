/*
 * Loads one product's details and checks PIN code availability against the shop's base web
 * service, turning the JSON replies into response models. getProductDetail posts shop,
 * type=product and pid. parseGetProductDetail then reads the first element of the returned array
 * into product fields plus variant, option and image lists. Each variant is also looked up in the
 * local wish list and cart through Common, so the result mixes server data with on-device state.
 * checkPinCode and parseCheckPinCodeResponse follow the same pattern with type=check_cod. Codes
 * are 0 when offline, 1 on a parsed reply, 2 on an exception and 3 on an empty reply.
 */
package com.dordato.grand_slam_collectibles.business;

import android.content.Context;

import com.dordato.grand_slam_collectibles.MyApplication;
import com.dordato.grand_slam_collectibles.model.CheckPinCodeResponse;
import com.dordato.grand_slam_collectibles.model.Image;
import com.dordato.grand_slam_collectibles.model.Option;
import com.dordato.grand_slam_collectibles.model.ProductDetailResponse;
import com.dordato.grand_slam_collectibles.model.Variant;
import com.dordato.grand_slam_collectibles.utils.Common;
import com.dordato.grand_slam_collectibles.utils.ConnectionDetector;
import com.dordato.grand_slam_collectibles.utils.HttpConnection;
import com.dordato.grand_slam_collectibles.utils.Log;
import com.dordato.grand_slam_collectibles.utils.WebService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDetailManager {

    public static final String TAG = "ProductDetailManager";

    private SharedPreferenceManager moSharedPreferenceManager;

    private Context moContext;

    public ProductDetailManager(Context foContext) {
        this.moSharedPreferenceManager = new SharedPreferenceManager(foContext);
        this.moContext = foContext;
    }

    /**
     * Get Product Detail
     */
    public ProductDetailResponse getProductDetail(String fsProductId) {
        ProductDetailResponse loProductDetailResponse;

        loProductDetailResponse = new ProductDetailResponse();
        ConnectionDetector foConnectionDetector = new ConnectionDetector(moContext);
        // Without a network the request is skipped, and the fresh response carries only code 0.
        if (foConnectionDetector.isNetworkAvailable()) {
            HashMap<String, String> loRequestParams = new HashMap<String, String>();
            loRequestParams.put("shop", WebService.SHOP);
            loRequestParams.put("type", "product");
            loRequestParams.put("pid", fsProductId);
            String lsResponse = HttpConnection.makeHttpRequest(WebService.BASE_URL, loRequestParams, 1);
            loProductDetailResponse = parseGetProductDetail(lsResponse);
        } else {
            loProductDetailResponse.setResponseCode(0);
        }
        return loProductDetailResponse;
    }

    /**
     * Parse Product Detail
     */
    public ProductDetailResponse parseGetProductDetail(String fsResponse) {

        ProductDetailResponse loProductDetailResponse = new ProductDetailResponse();

        try {
            // The reply must be a JSON array. A JSON object or non-JSON text throws here and
            // yields code 2.
            JSONArray loJaResponse = new JSONArray(fsResponse);
            if (loJaResponse.length() > 0) {

                // Only the first element is read; any further array entries are ignored.
                JSONObject loJsonResponse = loJaResponse.getJSONObject(0);
                loProductDetailResponse.setProId(Common.setStringValue(loJsonResponse, "pro_id"));
                loProductDetailResponse.setTitle(Common.setStringValue(loJsonResponse, "title"));
                loProductDetailResponse.setBodyHtml(Common.setStringValue(loJsonResponse, "body_html"));
                loProductDetailResponse.setVendor(Common.setStringValue(loJsonResponse, "vendor"));
                loProductDetailResponse.setProductType(Common.setStringValue(loJsonResponse, "product_type"));
                loProductDetailResponse.setHandle(Common.setStringValue(loJsonResponse, "handle"));
                loProductDetailResponse.setTags(Common.setStringValue(loJsonResponse, "tags"));

                ArrayList<Variant> loVariantList = new ArrayList<>();
                // getJSONArray throws when variants is missing or not an array. That aborts the
                // whole parse into code 2, even though the top-level fields above are already set
                // on the returned object.
                JSONArray loJaVariant = loJsonResponse.getJSONArray("variants");
                for(int liCntVariant = 0; liCntVariant < loJaVariant.length(); liCntVariant++) {
                    JSONObject loJsonVariant = loJaVariant.getJSONObject(liCntVariant);

                    Variant loVariant = new Variant();
                    loVariant.setId(Common.setStringValue(loJsonVariant, "id"));
                    loVariant.setTitle(Common.setStringValue(loJsonVariant, "title"));
                    loVariant.setSku(Common.setStringValue(loJsonVariant, "sku"));
                    loVariant.setInventoryPolicy(Common.setStringValue(loJsonVariant, "inventory_policy"));
                    // Prices and weights go through Common's double reader and counts through its
                    // int reader, so they arrive as numbers rather than text.
                    loVariant.setPrice(Common.setDoubleValue(loJsonVariant, "price"));
                    loVariant.setCompareAtPrice(Common.setDoubleValue(loJsonVariant, "compare_at_price"));
                    loVariant.setInventoryQty(Common.setIntValue(loJsonVariant, "inventory_quantity"));
                    loVariant.setOldInventoryQty(Common.setIntValue(loJsonVariant, "old_inventory_quantity"));
                    loVariant.setGrams(Common.setIntValue(loJsonVariant, "grams"));
                    loVariant.setWeight(Common.setDoubleValue(loJsonVariant, "weight"));
                    loVariant.setImageId(Common.setStringValue(loJsonVariant, "image_id"));
                    loVariant.setWeightUnit(Common.setStringValue(loJsonVariant, "weight_unit"));
                    loVariant.setOption1(Common.setStringValue(loJsonVariant, "option1"));
                    loVariant.setOption2(Common.setStringValue(loJsonVariant, "option2"));
                    loVariant.setOption3(Common.setStringValue(loJsonVariant, "option3"));
                    loVariant.setEnablePurchase(Common.setIntValue(loJsonVariant, "enable_purchase"));
                    loVariant.setDisplayStock(Common.setIntValue(loJsonVariant, "display_stock"));
                    loVariant.setGrams(Common.setIntValue(loJsonVariant, "grams"));

                    // Wish list and cart keys join the product id and variant id with a colon; for
                    // example, pro_id 123 and id 456 give "123:456". These lookups only match
                    // entries stored in that same format.
                    String lsProductId = Common.setStringValue(loJsonResponse, "pro_id");
                    String lsVariantId = Common.setStringValue(loJsonVariant, "id");

                    // The flags are only ever set to true here. A variant that is not found keeps
                    // whatever default Variant has.
                    if(Common.isExistInWishList(this.moContext, lsProductId + ":" +lsVariantId)) {
                        loVariant.setWishListProduct(true);
                    }

                    if(Common.isExistInCart(this.moContext, lsProductId + ":" +lsVariantId)) {
                        loVariant.setAddToCart(true);
                    }
                    loVariantList.add(loVariant);
                }

                loProductDetailResponse.setVariantList(loVariantList);

                ArrayList<Option> loOptionList = new ArrayList<>();
                // options, like images below, is required in the same way as variants: a missing
                // key throws and returns code 2.
                JSONArray loJaOption = loJsonResponse.getJSONArray("options");
                for(int liCntOption = 0; liCntOption < loJaOption.length(); liCntOption ++) {
                    JSONObject loJsonOption = loJaOption.getJSONObject(liCntOption);
                    Option loOption = new Option();
                    loOption.setId(Common.setStringValue(loJsonOption, "id"));
                    loOption.setProductId(Common.setStringValue(loJsonOption, "product_id"));
                    loOption.setName(Common.setStringValue(loJsonOption, "name"));
                    loOption.setPosition(Common.setIntValue(loJsonOption, "position"));
                    JSONArray loJaValues = loJsonOption.getJSONArray("values");

                    ArrayList<String> loValueList = new ArrayList<>();
                    for(int liCount = 0; liCount < loJaValues.length(); liCount ++) {
                        // get(...).toString() turns non-string values into text, so a numeric
                        // value 10 becomes "10" and a JSON null becomes "null".
                        loValueList.add(loJaValues.get(liCount).toString());
                    }

                    loOption.setValues(loValueList);
                    loOptionList.add(loOption);
                }
                loProductDetailResponse.setOptionList(loOptionList);

                ArrayList<Image> loImageList = new ArrayList<>();
                JSONArray loJaImage = loJsonResponse.getJSONArray("images");
                for(int liCountImage = 0; liCountImage < loJaImage.length(); liCountImage++) {
                    JSONObject loJsonImage = loJaImage.getJSONObject(liCountImage);
                    Image loImage = new Image();
                    loImage.setSrc(Common.setStringValue(loJsonImage, "src"));
                    // Each image keeps two sources: src, and the original field, which is stored
                    // as the zoom source.
                    loImage.setZoomSrc(Common.setStringValue(loJsonImage, "original"));
                    loImage.setId(Common.setStringValue(loJsonImage, "id"));
                    loImage.setVariantId(Common.setStringValue(loJsonImage, "variant_ids"));
                    loImageList.add(loImage);
                }
                loProductDetailResponse.setImageList(loImageList);

                // The featured image object is also required. getJSONObject throws if image is
                // absent or not an object, which gives code 2.
                JSONObject loJsonImage = loJsonResponse.getJSONObject("image");
                Image loImage = new Image();
                loImage.setId(Common.setStringValue(loJsonImage, "id"));
                loImage.setId(Common.setStringValue(loJsonImage, "id"));
                loImage.setVariantId(Common.setStringValue(loJsonImage, "variant_ids"));
                loProductDetailResponse.setImage(loImage);


                // Code 1 is set last, so it appears only when every required array and object was
                // read.
                loProductDetailResponse.setResponseCode(1);
            } else {
                loProductDetailResponse.setResponseCode(3);
            }
        } catch (Exception e) {
            // Exceptions are logged, printed and sent to MyApplication's exception tracker. The
            // returned object may already hold fields set before the failure.
            loProductDetailResponse.setResponseCode(2);
            Log.logException(TAG, e);
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }

        return loProductDetailResponse;
    }

    /**
     * Check PIN Code availability
     */
    public CheckPinCodeResponse checkPinCode(String fsPinCode) {
        // This empty response is returned with code 0 when offline; otherwise it is replaced by
        // the parsed one.
        CheckPinCodeResponse loCheckPinCodeResponse = new CheckPinCodeResponse();
        ConnectionDetector foConnectionDetector = new ConnectionDetector(this.moContext);
        if (foConnectionDetector.isNetworkAvailable()) {
            HashMap<String, String> loRequestParams = new HashMap<String, String>();
            loRequestParams.put("z", fsPinCode);
            loRequestParams.put("type", "check_cod");
            loRequestParams.put("shop", WebService.SHOP);
            String lsResponse = HttpConnection.makeHttpRequest(WebService.BASE_URL, loRequestParams, 1);
            loCheckPinCodeResponse = parseCheckPinCodeResponse(lsResponse);
        } else {
            loCheckPinCodeResponse.setResponseCode(0);
        }
        return loCheckPinCodeResponse;
    }

    /**
     * Turns a check_cod reply into a CheckPinCodeResponse, carrying both the boolean status and
     * the message text.
     */
    public CheckPinCodeResponse parseCheckPinCodeResponse(String fsResponse) {

        CheckPinCodeResponse loCheckPinCodeResponse = new CheckPinCodeResponse();

        try {
            // Expects a JSON object; {} gives code 3.
            JSONObject loJsonResponse = new JSONObject(fsResponse);
            if (loJsonResponse.length() > 0) {

                // status is required: getBoolean throws if it is missing or not convertible to a
                // boolean, giving code 2. message goes through Common.setStringValue instead.
                boolean lbStatus = loJsonResponse.getBoolean("status");
                loCheckPinCodeResponse.setStatus(lbStatus);
                loCheckPinCodeResponse.setMessage(Common.setStringValue(loJsonResponse, "message"));
                loCheckPinCodeResponse.setResponseCode(1);
            } else {
                loCheckPinCodeResponse.setResponseCode(3);
            }
        } catch (Exception e) {
            loCheckPinCodeResponse.setResponseCode(2);
            Log.logException(TAG, e);
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }

        return loCheckPinCodeResponse;
    }
}

/*
 * Declares the HTTP calls as a Retrofit service: every method except getData sends a GET to
 * get_json_data.php, resolved against the Retrofit base URL, and turns its annotated parameters
 * into query-string pairs. Each method returns Call<ResponseBody>, so the raw body comes back
 * unparsed and the caller reads it. A Call sends nothing until execute or enqueue runs, and one
 * Call runs only once; clone it to repeat a request.
 */
package com.dordato.grand_slam_collectibles.retro;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiInterface {



    @GET("get_json_data.php")
    Call<ResponseBody> getShopDetails(@Query("type") String type,
                                      @Query("shop") String shop

    );

    /**
     * Retrofit URL-encodes the values, so a handle containing & or = is escaped and cannot split
     * into extra parameters.
     */
    @GET("get_json_data.php")
    Call<ResponseBody> getHandlerIdDetails(@Query("shop") String shop,
                                           @Query("type") String type,
                                           @Query("handle") String handle,
                                           @Query("t") String t
    );

    @GET("get_json_data.php")
    Call<ResponseBody> getHomeCollectionBanner(@Query("type") String type,
                                               @Query("shop") String shop
    );

    /**
     * The query name is a capital I; renaming the Java parameter does not change what is sent,
     * only the annotation value does.
     */
    @GET("get_json_data.php")
    Call<ResponseBody> getAllProducts(@Query("type") String type,
                                      @Query("shop") String shop,
                                      @Query("sort") String sort,
                                      @Query("p") String p,
                                      @Query("I") String I,
                                      @Query("filter") String filter
    );

    /**
     * Uses the same query set as getAllProducts plus cid, which takes the cID argument.
     */
    @GET("get_json_data.php")
    Call<ResponseBody> getCollectionProducts(@Query("type") String type,
                                      @Query("shop") String shop,
                                      @Query("cid") String cID,
                                      @Query("sort") String sort,
                                      @Query("p") String p,
                                      @Query("I") String I,
                                      @Query("filter") String filter
    );

    @GET("get_json_data.php")
    Call<ResponseBody> getPageDetail(@Query("page") String page,
                                     @Query("type") String type,
                                     @Query("shop") String shop
    );

    /**
     * All parameters are Strings, and shop comes first here, unlike getAllProducts, so a swapped
     * argument compiles and silently goes out under the wrong name.
     */
    @GET("get_json_data.php")
    Call<ResponseBody> getSearchByKeyword(@Query("shop") String shop,
                                          @Query("type") String type,
                                          @Query("sort") String sort,
                                          @Query("p") String p,
                                          @Query("I") String I,
                                          @Query("filter") String filter,
                                          @Query("key") String key
    );



    @GET("get_json_data.php")
    Call<ResponseBody> getProductDetail(@Query("shop") String shop,
                                        @Query("type") String type,
                                        @Query("pid") String pid
    );

    @GET("get_json_data.php")
    Call<ResponseBody> getCustomerDetails(@Query("shop") String shop,
                                          @Query("type") String type,
                                          @Query("email") String email
    );

    @GET("get_json_data.php")
    Call<ResponseBody> getWishListProducts(@Query("type") String type,
                                           @Query("shop") String shop,
                                           @Query("vid") String vid
    );

    @GET("get_json_data.php")
    Call<ResponseBody> getCartListProducts(@Query("type") String type,
                                           @Query("shop") String shop,
                                           @Query("vid") String vid
    );
  
    @GET("get_json_data.php")
    Call<ResponseBody> getSearchList(@Query("type") String type,
                                     @Query("shop") String shop
    );

  /**
   * The only get_json_data.php call with no type parameter; device details go out under dtype,
   * dtoken, flag and the zdevice_ names.
   */
  @GET("get_json_data.php")
    Call<ResponseBody> registerDeviceTaken(  @Query("dtype") String deviceType,
                                             @Query("dtoken") String deviceToken,
                                             @Query("flag") String flag,
                                             @Query("shop") String shop,
                                             @Query("zdevice_email") String deviceEmail,
                                             @Query("zdevice_make_name") String deviceMakeName,
                                             @Query("zdevice_os") String deviceOs,
                                             @Query("zdevice_model") String deviceModel
    );


    @GET("get_json_data.php")
    Call<ResponseBody> checkPinCode(@Query("z") String z,
                                     @Query("type") String type,
                                     @Query("shop") String shop
    );

    @GET
    Call<ResponseBody> getData(@Url String url);




}

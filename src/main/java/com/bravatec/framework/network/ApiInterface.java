/*
 * Declares the HTTP endpoints the app calls, grouped by screen area. A Retrofit instance builds
 * the implementation, and each method returns an unstarted Call that the caller runs with execute
 * or enqueue. Most store calls share one form: an Authorization header, three path segments naming
 * version, module and function, and form fields data and checksum. Some cart and checkout calls
 * also add an order_id field. Calls typed as ResponseBody leave parsing to the caller, while typed
 * ones need a matching converter on the Retrofit instance. Every path here is relative and
 * resolves against that instance's base URL.
 */
package com.bravatec.framework.network;

import com.bravatec.home.model.PromoBannerPayload;
import com.bravatec.splash.model.AppConfigPayLoad;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The shop API, as Retrofit calls it. Store calls post data and checksum to {version}/{module}/{function}.
 */
public interface ApiInterface {

    // area: home
    @FormUrlEncoded
    @POST("v1.4/Content/getmobileAppConfiguration")
    Call<AppConfigPayLoad> getMobileAppConfiguration(@Header("Authorization") String auth,
            @Field("data") String data, @Field("checksum") String checksum);

    /**
     * The reply is converted straight to PromoBannerPayload by the registered converter, so a body
     * it cannot map fails the call instead of reaching the caller as text.
     */
    @FormUrlEncoded
    @POST("v1.4/Content/promoBanner")
    Call<PromoBannerPayload> getPromoBanner(@Header("Authorization") String auth,
            @Field("data") String data, @Field("checksum") String checksum);

    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> getAllCategories(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum);

    /**
     * Declared exactly like getAllCategories: the endpoint reached depends only on the three path
     * strings supplied, so the method name does not select the route.
     */
    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> getTopBrands(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum);

    /**
     * The body arrives unparsed, so the caller reads it as a string and decodes the JSON itself;
     * the ResponseBody must be read or closed to release the connection.
     */
    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> getCartItemCount(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum);

    /**
     * A null auth argument makes Retrofit leave out the Authorization header rather than send an
     * empty one, and a null data or checksum drops that form field from the body.
     */
    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> insertDevice(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum);

    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> getBrands(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum);

    /**
     * Each Call object runs only once; to repeat a request with the same arguments, clone the Call
     * or invoke this method again.
     */
    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> getRefinements(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum);

    /**
     * A GET carrying only query parameters and no Authorization header; a null typed or timestamp
     * value drops that parameter, and Retrofit encodes spaces and reserved characters in the
     * query.
     */
    @GET("typeahead")
    Call<ResponseBody> getTypeAhead(@Query("q") String typed, @Query("ts") String timestamp);


    // area: garage
    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> getYears(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum);

    /**
     * getYears through getEngines share one signature, so a call site that picks the wrong method
     * still compiles; only the path strings decide what the server answers.
     */
    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> getMakes(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum);

    /**
     * Calling execute on the returned Call blocks the current thread, which Android forbids on the
     * main thread; enqueue runs the request in the background instead.
     */
    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> getModels(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum);

    /**
     * Cancelling the Call stops the exchange, and an enqueued callback then receives onFailure
     * rather than onResponse.
     */
    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> getSubModels(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum);

    /**
     * A non-2xx status still arrives in onResponse; body is then null, and the server's reply is
     * read through errorBody on the Response.
     */
    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> getEngines(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum);


    // area: search
    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> search(@Header("Authorization") String auth, @Path("version") String version,
                              @Path("module") String module, @Path("function") String function,
                              @Field("data") String data, @Field("checksum") String checksum);

    // area: productdetail
    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> getProductDetail(@Header("Authorization") String auth, @Path("version") String version, @Path("module") String module,
                                        @Path("function") String function, @Field("data") String data, @Field("checksum") String checksum);

    /**
     * Written on fewer lines than the calls above, but the request shape is the same: header,
     * three path segments, then data and checksum.
     */
    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> checkInventory(@Header("Authorization") String auth, @Path("version") String version, @Path("module") String module,
                                      @Path("function") String function, @Field("data") String data, @Field("checksum") String checksum);

    /**
     * addToCart sends no order_id, while insertItemTOCart below takes one; the method a caller
     * picks decides whether the form carries that field.
     */
    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> addToCart(@Header("Authorization") String auth, @Path("version") String version, @Path("module") String module,
                                 @Path("function") String function, @Field("data") String data, @Field("checksum") String checksum);

    /**
     * Adds order_id as a third form field after data and checksum; a null orderId leaves the field
     * out of the body entirely.
     */
    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> insertItemTOCart(@Header("Authorization") String auth, @Path("version") String version, @Path("module") String module,
                                        @Path("function") String function, @Field("data") String data, @Field("checksum") String checksum,
                                        @Field("order_id") String orderId);

    /**
     * Retrofit parses these annotations the first time the method is invoked, so a bad combination
     * fails at that call rather than at compile time.
     */
    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> getReviews(@Header("Authorization") String auth, @Path("version") String version, @Path("module") String module,
                                  @Path("function") String function, @Field("data") String data, @Field("checksum") String checksum);

    // area: cart
    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> viewCart(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum);

    /**
     * The form body is sent as application/x-www-form-urlencoded, with each field name and value
     * percent-encoded by Retrofit.
     */
    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> getTaxDetails(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum);

    /**
     * removeItemFormCart, updateCartItem and updateCouponCode share this seven-argument shape;
     * data, checksum and orderId are all Strings, so swapping two of them still compiles.
     */
    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> removeItemFormCart(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum,
            @Field("order_id") String orderId);

    /**
     * Form fields are written in parameter order, so the encoded body lists data, then checksum,
     * then order_id.
     */
    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> updateCartItem(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum,
            @Field("order_id") String orderId);

    /**
     * An empty orderId is still sent as an order_id field with no value, while null removes the
     * field altogether.
     */
    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> updateCouponCode(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum,
            @Field("order_id") String orderId);

    /**
     * On Android, enqueue delivers onResponse and onFailure on the main thread by default, so
     * callbacks may touch views but should keep heavy parsing off that thread.
     */
    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> getPaymentDetails(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum,
            @Field("order_id") String orderId);

    /**
     * Unlike the neighbouring cart calls, saveQuote and getParts send no order_id, so the body
     * holds only data and checksum.
     */
    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> saveQuote(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum);

    /**
     * The reply stays raw; a caller wanting typed objects has to map the JSON itself or declare a
     * typed return with a converter able to read it.
     */
    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> getParts(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum);


    // area: checkout
    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> getStates(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum);

    /**
     * Listed under checkout although its name is account-related; placement in this interface has
     * no effect on routing, which comes only from the path strings.
     */
    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> getMyAccountAllAddress(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum);

    /**
     * The header value is sent exactly as given, so any scheme prefix the server expects in
     * Authorization must already be part of auth.
     */
    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> updateAddress(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum);

    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> saveAddress(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum);

    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> removeAddress(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum);

    /**
     * This updateCard and the one below that adds order_id are overloads; Java picks between them
     * by argument count, and Retrofit treats each as a separate method.
     */
    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> updateCard(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum);

    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> getAllCardDetails(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum);

    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> removeCard(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum);

    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> addCreditCard(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum);

    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> createToken(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum);

    /**
     * From here through paypalCheckout, each checkout call adds order_id as a form field after
     * data and checksum.
     */
    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> getShippingMethod(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum,
            @Field("order_id") String orderId);

    /**
     * The seven-argument updateCard; leaving off the last argument at a call site silently selects
     * the six-argument overload, which sends no order_id.
     */
    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> updateCard(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum,
            @Field("order_id") String orderId);

    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> validateCCPreAuth(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum,
            @Field("order_id") String orderId);

    /**
     * Retrofit does not retry a failed POST; calling placeOrder again means a new or cloned Call,
     * which sends the whole form again.
     */
    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> placeOrder(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum,
            @Field("order_id") String orderId);

    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> paypalExpressCheckout(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum,
            @Field("order_id") String orderId);

    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> paypalCheckout(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum,
            @Field("order_id") String orderId);

    /**
     * Typed as PlacePredictions and sent without an Authorization header; the key travels in the
     * query string, so it is part of the request URL.
     */
    @GET("maps/api/place/autocomplete/json")
    Call<com.bravatec.checkout.model.PlacePredictions> getAddressLineOne(@Query("input") String input,
            @Query("types") String types, @Query("key") String key);

    /**
     * Retrofit writes the boolean sensor into the query as the text true or false.
     */
    @GET("maps/api/geocode/json")
    Call<ResponseBody> getCity(@Query("address") String address, @Query("sensor") boolean sensor);

    /**
     * Same path as getCity, but the reply is converted to GeoLocationResult instead of left raw,
     * and no sensor parameter is sent.
     */
    @GET("maps/api/geocode/json")
    Call<com.bravatec.checkout.model.GeoLocationResult> getGeoLocation(@Query("address") String address);


    // area: account
    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> createAccount(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum);

    /**
     * Passing null for auth omits the Authorization header for this call rather than sending an
     * empty one.
     */
    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> signInAccount(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum);

    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> resendEmail(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum);

    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> resetPassword(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum);

    /**
     * The vehicle calls that list, add, delete and update share one signature; the path strings
     * passed at the call site decide the operation.
     */
    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> getMyAccountAllVehicles(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum);

    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> addMyAccountVehicle(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum);

    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> deleteMyAccountVehicle(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum);

    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> updateMyAccountVehicle(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum);

    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> getMyAccountCustomer(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum);

    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> myAccountSettings(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum);

    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> getQuote(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum);

    /**
     * getAllOrders, getOrderDetail and trackOrder take no order_id field, unlike the checkout
     * calls that precede them.
     */
    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> getAllOrders(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum);

    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> getOrderDetail(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum);

    @FormUrlEncoded
    @POST("{version}/{module}/{function}")
    Call<ResponseBody> trackOrder(@Header("Authorization") String auth, @Path("version") String version,
            @Path("module") String module, @Path("function") String function,
            @Field("data") String data, @Field("checksum") String checksum);

}

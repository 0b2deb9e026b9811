/*
 * Sends the three order requests of the "Myaccount" module and turns their parsed results into
 * ApiCallback notifications. getAllOrders, getOrderDetail and trackOrder each serialize a key map
 * to a JSON-style string, hash it with the path, pick a service by request code and enqueue a
 * call. The call's callback (AllOrdersCallback, OrderDetailCallback or TrackOrderCallback)
 * receives this presenter and reads its state, context and callback fields directly. Parsed
 * results return through onResult, which copies them into the shared bundle and sets the state
 * before notifying.
 */
package com.bravatec.account.callback;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bravatec.framework.api.ApiCallback;
import com.bravatec.framework.api.BaseApiService;
import com.bravatec.framework.common.AppPreferences;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.common.ResultCallback;
import com.bravatec.framework.network.ApiInterface;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class MyAccountPresenter extends BaseApiService
  implements ResultCallback
{
  private ApiInterface apiService;
  private final String TAG = MyAccountPresenter.class.getSimpleName();
  /**
   * A single Bundle is reused by every onResult, so keys written for an earlier result remain next
   * to the new ones.
   */
  private Bundle bundle = null;
  private String moduleName = "Myaccount";
  private String allOrdersEndpoint = "getMyAccountOrders";
  private String orderDetailEndpoint = "getMyAccountOrder";
  private String trackOrderEndpoint = "tracMyAccountOrder";
  /**
   * This field is package-private so that the callback classes in this package can load string
   * resources through it.
   */
  final Context context;

  public MyAccountPresenter(Context context, ApiCallback callback)
  {
	super(context, callback);
	bundle = new Bundle();
	this.context = context;
  }

  @Override
  public final void onResult(int resultCode, Bundle data) {
	  
	  if ((resultCode == 1) && (data != null)) {
		  if ((data.getString("RESPONSE_DATA")).equalsIgnoreCase("ALLORDERS")) {
			  // Success needs no errorcode and a TOTALORDERS value. Otherwise the errorcode text,
			  // which may be null, is stored under the data key with error code 4.
			  if ((data.getString("errorcode") == null) && (data.getString("TOTALORDERS") != null)){
				  bundle.putString("GET_MYACCOUNT_ALL_ORDERS_NUMBER", data.getString("TOTALORDERS"));
				  bundle.putSerializable("GET_MYACCOUNT_ALL_ORDERS_DATA", data.getSerializable("ALLORDER"));
				  state.setCode(1055);
				  state.setErrorCode(0);
				  state.setExtras(bundle);
				  callback.onConnectionError(state);
			  }else {
				  bundle.putString("GET_MYACCOUNT_ALL_ORDERS_DATA", data.getString("errorcode"));
				  state.setCode(1055);
				  state.setErrorCode(4);
				  state.setExtras(bundle);
				  callback.onServiceError(state);
			  }
		  }else{
			  if ((data.getString("RESPONSE_DATA")).equalsIgnoreCase("ORDERDETAIL")) {
				  // This follows the same split as above, keyed on ORDERDETAIL being present. The
				  // summary and VALUE are copied even when null.
				  if ((data.getString("errorcode") == null) && (data.getSerializable("ORDERDETAIL") != null)){
					  bundle.putSerializable("GET_ORDER_DETAILS_DATA", data.getSerializable("ORDERDETAIL"));
					  bundle.putSerializable("GET_ORDER_SUMMARY_DATA", data.getSerializable("ORDERSUMMARY"));
					  bundle.putString("VALUE", data.getString("VALUE"));
					  state.setCode(1058);
					  state.setErrorCode(0);
					  state.setExtras(bundle);
					  callback.onConnectionError(state);
				  }else {
					  bundle.putString("GET_ORDER_DETAILS_DATA", data.getString("errorcode"));
					  state.setCode(1058);
					  state.setErrorCode(4);
					  state.setExtras(bundle);
					  callback.onServiceError(state);
				  }
			  }
		  }
	  }
  }

  public final void trackOrder(TreeMap<String, String> map) {
	  // Entries come out in TreeMap key order, so equal maps give the same payload and the same
	  // hashes. For example, {b=2, a=1} becomes {"a":"1","b":"2"}, and an empty map gives {}.
	  ArrayList<String> arrayList = new ArrayList<>();
	  for (Map.Entry<String, String> entry : map.entrySet()) {
		  arrayList.add("\"" + entry.getKey() + "\":\"" + entry.getValue() + "\"");
	  }
	  String data = "{" + TextUtils.join(",", arrayList) + "}";
	  new StringBuilder().append(TAG).append("final data");
	  String version = AppPreferences.getInstance().getString("MYACCOUNT_VERSION", "v2.3");
	  // The hashed path is version, module and endpoint run together, for example
	  // "v2.3MyaccounttracMyAccountOrder" with the default version. These are the same three
	  // values that are sent as separate arguments below.
	  String path = version + "MyaccounttracMyAccountOrder";
	  // Auth header and request signature are salted MD5 hashes over version, module, endpoint and payload
	  String authHeader = "APW_AndroidDevice|".concat(String.valueOf(AppUtils.md5("<HEADER_SALT>" + path + data)));
	  String signature = AppUtils.md5("<SIGNATURE_SALT>" + path + data);
	  this.apiService = getApiServiceForCode(1059);
	  // With no service for the code, nothing is sent and no callback runs, so the caller is never
	  // notified.
	  if (apiService != null){
		  apiService.trackOrder(authHeader, version, moduleName, trackOrderEndpoint, data, signature).enqueue(new TrackOrderCallback(this));
	  }
  }

  public final void getOrderDetail(TreeMap<String, String> map) {
	  ArrayList<String> arrayList = new ArrayList<>();
	  for (Map.Entry<String, String> entry : map.entrySet()) {
		  arrayList.add("\"" + entry.getKey() + "\":\"" + entry.getValue() + "\"");
	  }
	  String data = "{" + TextUtils.join(",", arrayList) + "}";
	  new StringBuilder().append(TAG).append("final data");
	  String version = AppPreferences.getInstance().getString("MYACCOUNT_VERSION", "v2.3");
	  String path = version + "MyaccountgetMyAccountOrder";
	  String authHeader = "APW_AndroidDevice|".concat(String.valueOf(AppUtils.md5("<HEADER_SALT>" + path + data)));
	  String signature = AppUtils.md5("<SIGNATURE_SALT>" + path + data);
	  // The service is looked up with code 1058, which matches the code that onResult and
	  // OrderDetailCallback set for this request.
	  this.apiService = getApiServiceForCode(1058);
	  if (apiService != null) {
		  apiService.getOrderDetail(authHeader, version, moduleName, orderDetailEndpoint, data, signature).enqueue(new OrderDetailCallback(this));
	  }
  }

  public final void getAllOrders(TreeMap<String, String> map) {
	  ArrayList<String> arrayList = new ArrayList<>();
	  for (Map.Entry<String, String> entry : map.entrySet()) {
	      arrayList.add("\"" + entry.getKey() + "\":\"" + entry.getValue() + "\"");
	  }
	  String data = "{" + TextUtils.join(",", arrayList) + "}";
	  new StringBuilder().append(TAG).append("final data");
	  String version = AppPreferences.getInstance().getString("MYACCOUNT_VERSION", "v2.3");
	  String path = version + "MyaccountgetMyAccountOrders";
	  String authHeader = "APW_AndroidDevice|".concat(String.valueOf(AppUtils.md5("<HEADER_SALT>" + path + data)));
	  String signature = AppUtils.md5("<SIGNATURE_SALT>" + path + data);
	  // Lookup code 1055 is also the code that AllOrdersCallback and the ALLORDERS branch of
	  // onResult put on the state.
	  this.apiService = getApiServiceForCode(1055);
	  if (apiService != null){
		  apiService.getAllOrders(authHeader, version, moduleName, allOrdersEndpoint, data, signature).enqueue(new AllOrdersCallback(this));
      }
  }
}

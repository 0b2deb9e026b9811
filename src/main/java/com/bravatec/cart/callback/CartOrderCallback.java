/*
 * Parses the cart order reply into a CartDetail for the CartRequest that issued the call.
 * onResponse reads the body and hands it to final_response, which checks _callstatus and then
 * walks _payload.result.get. From get it fills the order totals, a CartItem list with warranties
 * and protection-plan prices, the shipping and billing AccountAddress, discount data and payment
 * details, and stores the bean under CART_BEAN. Results go back through the presenter as
 * ResultCallback. Transport failures and exceptions other than JSONException set code 1017 on the
 * shared presenter.state and call presenter.callback.onServiceError.
 */
package com.bravatec.cart.callback;

import android.os.Bundle;

import com.bravatec.cart.model.AccountAddress;
import com.bravatec.cart.model.BraintreeCardResponse;
import com.bravatec.cart.model.CartDetail;
import com.bravatec.cart.model.CartItem;
import com.bravatec.cart.model.ItemWarranty;
import com.bravatec.cart.model.PaymentCardResponse;
import com.bravatec.cart.model.PriceAmount;
import com.bravatec.cart.model.ValueWrapper;
import com.bravatec.cart.response.ShippingStatusResponse;
import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.ResultCallback;
import com.bravatec.ui.R;

import java.util.ArrayList;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * CartOrderCallback implements Callback for Cart Order API.
 */
final class CartOrderCallback implements Callback<ResponseBody> {
	/**
	 * The CartRequest whose state, context and callback carry errors, and which final_response
	 * receives as its ResultCallback.
	 */
	final CartRequest presenter;
	
	CartOrderCallback(CartRequest presenter) {
		this.presenter = presenter;
	}
	
	/**
	 * Transport failures report code 1017; the error code is 3 when the cause text contains the
	 * connect- or interrupted-I/O string resource, otherwise 2.
	 */
	@Override
	public final void onFailure(Call<ResponseBody> call, Throwable t) {
		// If t has no cause, t itself is classified instead.
		try{
			presenter.state.setCode(1017);
			String errorMsg = (t.getCause() != null ? t.getCause() : t).toString();
			if(errorMsg.contains(presenter.context.getString(R.string.conncet_exception))||errorMsg.contains(presenter.context.getString(R.string.interrupted_io_exception))) {
				presenter.state.setErrorCode(3);
			} else {
				presenter.state.setErrorCode(2);
			}
			// Runs only after both codes are set; if anything above throws, the catch just logs
			// and the callback is not called.
			presenter.callback.onServiceError(presenter.state);
		}catch(Exception e) {
			AppLog.logInfo(presenter.context.getString(R.string.retrofit_error));
		}
	}

	
	@Override
	public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
		
		try{
			new ShippingStatusResponse();
			// Retrofit gives a null body for a non-2xx reply, so string() throws here and the
			// catch reports code 1017.
			String responseData = response.body().string();
			
			// CART_DATA is a fixed tag stored under RESPONSE_DATA, not the body text.
			final_response(responseData,presenter,"CART_DATA");
		
		} catch(Exception e) {
			// Besides read failures, this catches exceptions from final_response that are not
			// JSONException, such as NumberFormatException from total_shipping or a discount code,
			// and exceptions thrown by the presenter's onResult.
			AppLog.logInfo(presenter.context.getString(R.string.retrofit_error));
			presenter.state.setCode(1017);
			// A message-less exception skips the comparison and gets error code 2.
			if(e.getMessage() != null && e.getMessage().contains(presenter.context.getString(R.string.null_pointer_exception))) {
				presenter.state.setErrorCode(3);
			} else {
				presenter.state.setErrorCode(2);
			}
			presenter.callback.onServiceError(presenter.state);
		}
	}
	
	/**
	 * Builds a CartDetail from the cart JSON and returns the bundle. It reports 1 through
	 * resultCallback when the call status contains "ok", and 0 on a JSONException or when the
	 * status is not ok.
	 */
	private Bundle final_response(String s, ResultCallback resultCallback, String responsedata){
		
		JSONObject jsonobject = null;
		JSONObject jsonobjectCallStatus = null;
		JSONObject jsonobjectPayloadObj = null;
		JSONObject getObj = null;
		JSONArray order_items=null;
		JSONObject orderJsonObj = null;
		JSONObject jsonItem = null;
		JSONObject itemWarrantyObj = null;
		JSONArray itemWarrantyArray;
		JSONObject customerObj;
		JSONArray discount_tax_List = null;
        String deleteItem = null;
        Bundle resultBundle = new Bundle();
        // RESPONSE_DATA is set first so every outcome, including a 0 result, carries the tag.
        resultBundle.putString("RESPONSE_DATA", responsedata);

        try{
        	jsonobject = new JSONObject(s);

            String callStatus = "";
            jsonobjectCallStatus = jsonobject.getJSONObject("_callstatus");
            // A missing _callstatus or status throws JSONException and reports 0. The status is
            // tested with contains, so any text that includes ok passes.
            callStatus = jsonobjectCallStatus.getString("status");

            if(callStatus.contains("ok")){

            jsonobjectPayloadObj = jsonobject.getJSONObject("_payload");
            // result is required, but get is optional: without it no CART_BEAN is stored and the
            // call still reports 1.
            JSONObject resultObj = jsonobjectPayloadObj.getJSONObject("result");
            getObj = resultObj.optJSONObject("get");
            if(getObj != null){
            	CartDetail cartDetailbean = new CartDetail();
            	orderJsonObj = getObj.optJSONObject("order");
            	// Without an order object none of the totals, order id or coupon code is set, and
            	// parsing continues with order_items.
            	if(orderJsonObj!=null){
            		if(orderJsonObj.has("order_id")){
            			cartDetailbean.setOrderId(orderJsonObj.getString("order_id"));
            		}
            		if(orderJsonObj.has("total_core")){
            			cartDetailbean.setTotalCore(orderJsonObj.getString("total_core"));
            		}
            		if(orderJsonObj.has("total_tax")){
            			cartDetailbean.setTotalTax(orderJsonObj.getString("total_tax"));
            		}
            		if(orderJsonObj.has("total_shipping")){
            			cartDetailbean.setTotalShipping(orderJsonObj.getString("total_shipping"));
            		}
                    if(orderJsonObj.has("total_shipping")){
                        // total_shipping is kept both as text and as a float; "12.50" gives 12.5f,
                        // while a non-numeric value throws NumberFormatException, which the
                        // JSONException catch does not handle, so onResponse reports code 1017.
                        cartDetailbean.setTotalRate(Float.parseFloat(orderJsonObj.getString("total_shipping")));
                    }
            		if(orderJsonObj.has("total_handling")){
            			cartDetailbean.setTotalHandling(orderJsonObj.getString("total_handling"));
            		}
            		if(orderJsonObj.has("total_warranty")){
            			cartDetailbean.setTotalWarranty(orderJsonObj.getString("total_warranty"));
            		}
            		if(orderJsonObj.has("total_discount")){
            			cartDetailbean.setTotalDiscount(orderJsonObj.getString("total_discount"));
            		}
            		if(orderJsonObj.has("total_sub")){
            			cartDetailbean.setTotalSub(orderJsonObj.getString("total_sub"));
            		}
            		
                    // Unlike the other totals, total_total is read without a has check, so an
                    // order object lacking it throws JSONException and the whole reply reports 0.
                    String totalAmount =orderJsonObj.getString("total_total") != null?orderJsonObj.getString("total_total"):"0.0";
                    cartDetailbean.setTotalTotal(totalAmount);
            		
            		if(orderJsonObj.has("total_surcharge")){
                        cartDetailbean.setShippingFactor(orderJsonObj.getString("total_surcharge"));
                    }

            		if(orderJsonObj.has("coupon_code")){
            			cartDetailbean.setCouponCode(orderJsonObj.getString("coupon_code"));
            		}
            	}
            	
            	// order_items and, below, shipment and discount are required inside get; a missing
            	// one throws JSONException and reports 0. An empty order_items array gives an
            	// empty item list.
            	order_items = getObj.getJSONArray("order_items");
            	
            	ArrayList<CartItem> cartItemList = new ArrayList<CartItem>();
            	
            	CartItem cartItem=null;
            	ItemWarranty itemWarranty = null;
            	
            	for (int i = 0; i < order_items.length(); i++) {
                      jsonItem = order_items.getJSONObject(i);
                      cartItem = new CartItem();
                      
                      // Each field is copied only when its key exists, so absent keys leave the
                      // CartItem default. Several keys feed differently named setters, such as
                      // core into setItemDescription and product_id into setItemStatus; changing
                      // either side means keeping these pairs in step.
                      if(jsonItem.has("order_item_id")){
                    	  cartItem.setOrderItemId(jsonItem.getString("order_item_id"));
                      }
                      
                      if(jsonItem.has("order_id")){
                    	  cartItem.setOrderId(jsonItem.getString("order_id"));
                      }
                      
                      if(jsonItem.has("p_id")){
                    	  cartItem.setProductId(jsonItem.getString("p_id"));
                      }
                      
                      if(jsonItem.has("qty")){
                    	  cartItem.setQuantity(jsonItem.getString("qty"));
                      }
                      if(jsonItem.has("list_price")) {
                    	  cartItem.setListPrice(jsonItem.getString("list_price"));
                      }
                      
                      if(jsonItem.has("core")) {
                    	  cartItem.setItemDescription(jsonItem.getString("core"));
                      }
                      
                      if(jsonItem.has("display_title")) {
                    	  cartItem.setDisplayTitle(jsonItem.getString("display_title"));
                      }
                      
                      if(jsonItem.has("product_text")) {
                    	  cartItem.setProductText(jsonItem.getString("product_text"));
                      }
                      
                      if(jsonItem.has("item_warranty_code")) {
                    	  cartItem.setItemWarrantyCode(jsonItem.getString("item_warranty_code"));
                      }
                      
                      if(jsonItem.has("item_warranty_rate")) {
                    	  cartItem.setItemWarrantyRate(jsonItem.getString("item_warranty_rate"));
                      }
                      
                      if(jsonItem.has("item_warranty_amount")) {
                    	  cartItem.setItemWarrantyAmount(jsonItem.getString("item_warranty_amount"));
                      }
                      
                      if(jsonItem.has("item_warranty_total_amount")) {
                    	  cartItem.setItemWarrantyTotalAmount(jsonItem.optString("item_warranty_total_amount"));
                      }
                      
                      if(jsonItem.has("image_url")) {
                    	  cartItem.setImageUrl(jsonItem.optString("image_url"));
                      }
                      
                      if(jsonItem.has("image_thumb")) {
                    	  cartItem.setImageThumbUrl(jsonItem.optString("image_thumb"));
                      }
                      
                      if(jsonItem.has("shipping_factor")) {
                    	  cartItem.setShippingFactor(jsonItem.optString("shipping_factor"));
                      }
                      
                      if(jsonItem.has("sku")) {
                    	  cartItem.setSkuNo(jsonItem.optString("sku"));
                      }
                      
                      if(jsonItem.has("brand_text")) {
                    	  cartItem.setBrandText(jsonItem.optString("brand_text"));
                      }
                      
                      if(jsonItem.has("product_id")) {
                    	  cartItem.setItemStatus(jsonItem.optString("product_id"));
                      }
                      // Called after the plain field copies and before the warranty list and
                      // protection-plan price are attached.
                      cartItem.clearUpdated();
                      itemWarrantyObj = jsonItem.optJSONObject("item_warranty");
                      
                      // item_warranty is an object keyed by warranty title, and names() supplies
                      // those titles. Example:
                      // {"Gold":{"item_warranty_rate":"G1","description":"Two years"}} yields one
                      // ItemWarranty titled Gold, with warranty code G1 and warranty total amount
                      // "Two years".
                      if(itemWarrantyObj != null){
                    	  itemWarrantyArray = itemWarrantyObj.names();
                    	  ArrayList<ItemWarranty> itemWarrantyList = new ArrayList<ItemWarranty>();
                    	  
                    	  for(int w=0;w<itemWarrantyArray.length(); w++){
                        	  itemWarranty = new ItemWarranty();
                        	  // A warranty entry that is not an object throws JSONException, and
                        	  // the whole reply reports 0.
                        	  JSONObject warrantyJson = itemWarrantyObj.getJSONObject(itemWarrantyArray.getString(w));
                        	  itemWarranty.setWarrantyTitle(itemWarrantyArray.getString(w));
                        	  if(warrantyJson.has("item_warranty_rate")){
                        		  itemWarranty.setWarrantyCode(warrantyJson.getString("item_warranty_rate"));
                        	  }
                        	  if(warrantyJson.has("item_warranty_amount")){
                        		  itemWarranty.setWarrantyRate(warrantyJson.getString("item_warranty_amount"));
                        	  }
                        	  if(warrantyJson.has("item_warranty_total_amount")){
                        		  itemWarranty.setWarrantyAmount(warrantyJson.getString("item_warranty_total_amount"));
                        	  }
                        	  if(warrantyJson.has("description")){
                        		  itemWarranty.setWarrantyTotalAmount(warrantyJson.getString("description"));
                        	  }
                        	  itemWarrantyList.add(itemWarranty);
                          }
                    	  // Set only when item_warranty is an object; otherwise setItemWarranties
                    	  // is not called for this item.
                    	  cartItem.setItemWarranties(itemWarrantyList);
                      }
                      
                      if(jsonItem.has("customer_protection_plan"))
                      {
                    	  
                    	  JSONObject cpp = jsonItem.optJSONObject("customer_protection_plan");
                    	  if(cpp!=null)
                    	  {
                    		  
                    		  ValueWrapper productPrice = new ValueWrapper();
                    		  if(cpp.has("value"))
                		      {
                                // code, type and price are all required and go to PriceAmount in
                                // that order. A missing one is caught right here, so that item
                                // gets no product price and parsing of the rest goes on.
                                try {
                                	JSONObject value = cpp.getJSONObject("value");
                                	productPrice.setValue(new PriceAmount(value.getString("code"),value.getString("type"),value.getString("price")));
                    		        cartItem.setProductPrice(productPrice);
                                } catch (JSONException e) {
                                	e.printStackTrace();
                                }
                		      }
                    	  }
                      }
                      
                      // Every element of order_items yields one CartItem, however few fields it
                      // had.
                      cartItemList.add(cartItem);
            	}
            	cartDetailbean.setOrderItems(cartItemList);
            	
                JSONArray shipmentList = getObj.getJSONArray("shipment");
                // One AccountAddress serves all shipment entries and becomes the shipping address
                // even when the shipment array is empty.
                AccountAddress addressbean = new AccountAddress();
                for (int j = 0; j < shipmentList.length(); j++) {
                      JSONObject shippingObj = shipmentList.getJSONObject(0);
                      if(shippingObj.has("shipment_id")){
                    	  addressbean.setAddressId(shippingObj.getString("shipment_id"));
                      }
                      
                      if(shippingObj.has("shipping_method")){
                    	  addressbean.setLandmark(shippingObj.getString("shipping_method"));
                      }
                      
                      if(shippingObj.has("delivery_company")){
                    	  addressbean.setCompany(shippingObj.getString("delivery_company"));
                      }
                      
                      if(shippingObj.has("delivery_street_address")){
                    	  addressbean.setAddressLine1(shippingObj.getString("delivery_street_address"));
                      }
                      
                      if(shippingObj.has("delivery_suburb_address")){
                    	  addressbean.setAddressLine2(shippingObj.getString("delivery_suburb_address"));
                      }
                      
                      if(shippingObj.has("delivery_country")){
                    	  addressbean.setCountry(shippingObj.getString("delivery_country"));
                      }
                      
                      if(shippingObj.has("delivery_city")){
                    	  addressbean.setCity(shippingObj.getString("delivery_city"));
                      }
                      
                      if(shippingObj.has("delivery_state")){
                    	  addressbean.setState(shippingObj.getString("delivery_state"));
                      }
                      
                      if(shippingObj.has("delivery_postcode")){
                    	  addressbean.setZipCode(shippingObj.getString("delivery_postcode"));
                      }
                      
                      if(shippingObj.has("delivery_telephone")){
                    	  addressbean.setPhoneNumber(shippingObj.getString("delivery_telephone"));
                      }
                      
                      String deliveryName = null;
                      if(shippingObj.has("delivery_name")){
                    	  deliveryName = shippingObj.getString("delivery_name");
                      }
                      
                      // Splitting with limit 2 cuts at the first space only: "Ann Marie Lee" gives
                      // first name Ann and last name "Marie Lee". A name with no space is kept
                      // whole as the first name with an empty last name. A missing delivery_name
                      // gives a null first name, and a leading space gives an empty first name.
                      Pattern pattern = Pattern.compile(" ");
                      String[] name = null;
                      if (deliveryName != null && deliveryName.contains(" ")) {
                          name = pattern.split(deliveryName,2);
                      }
                      
                      String firstName = name != null ? name[0] : deliveryName;
                      String lastName = name != null ? name[1] : "";

                      addressbean.setFirstName(firstName);
                      addressbean.setLastName(lastName);
                }
                         
                //discount tax list
                discount_tax_List = getObj.getJSONArray("discount");
                if (discount_tax_List.length() > 0) {
                    for (int k = 0; k < discount_tax_List.length(); k++) {
                          JSONObject discountObj = discount_tax_List.getJSONObject(0);
                          if(discountObj.has("code") && discountObj.getString("code").trim().length()!=0){
                              // The code is stored both as an int and as the delivery note text.
                              // Blank codes are skipped, but a non-numeric code such as "SAVE10",
                              // or one with surrounding spaces, makes parseInt throw
                              // NumberFormatException, which onResponse reports as code 1017.
                              cartDetailbean.setDiscountCode(Integer.parseInt(discountObj.getString("code")));
                              cartDetailbean.setDeliveryNote(discountObj.getString("code"));
                          }
                    }
                }
                
              //Delivery Discount Info
				JSONObject discountInfoObj = null;
				// discount_info is optional. Its message text, when there is any, is what
				// setCheckoutId receives.
				if (getObj.has("discount_info")) {
					discountInfoObj = getObj.getJSONObject("discount_info");
					if (discountInfoObj.length() > 0) {
						// Messages are read only when coupons is present and is not an array, so
						// coupons:[] skips all of them while coupons:{} lets them through.
						if (discountInfoObj.has("coupons")&& !(discountInfoObj.get("coupons") instanceof JSONArray)) {

							// Delivery Discount Message
							Object messages = null;
							if (discountInfoObj.has("messages"))
								messages = discountInfoObj.get("messages");

							if (messages != null) {
								// Only an object-valued messages entry is used; an array or string
								// value is ignored.
								if (messages instanceof JSONObject) {
									JSONObject messagesObj = discountInfoObj.getJSONObject("messages");
									if (messagesObj != null) {
										// Primary Message
										JSONArray primaryMessageArr = null;
										if (messagesObj.has("primaryMessage")) {
											primaryMessageArr = messagesObj.getJSONArray("primaryMessage");
											// With fewer than two primary messages, the text is
											// built from the first applied and the first other
											// message. If applied is empty and other is not, only
											// the first other message is used.
											if (primaryMessageArr.length() < 2) {
												if (messagesObj.has("applied")) {
													JSONArray applied_messages = messagesObj.getJSONArray("applied");
													if (applied_messages.length() > 0) {
														deleteItem = applied_messages.getString(0);
													}
												}

												if (messagesObj.has("other")) {
													JSONArray other_messages = messagesObj.getJSONArray("other");
													if (other_messages.length() > 0) {
														deleteItem = deleteItem != null ? deleteItem + "\n" + other_messages.getString(0) : other_messages.getString(0);
													}

												}
												// When neither applied nor other has an entry,
												// deleteItem is still null and setCheckoutId
												// receives null; a single primary message is not
												// used at all.
												cartDetailbean.setCheckoutId(deleteItem);
											} else {
												// Two or more primary messages join the first and
												// the last with a newline: ["A","B","C"] gives
												// "A\nC".
												deleteItem = primaryMessageArr.getString(0)
														+ "\n"
														+ primaryMessageArr.getString(primaryMessageArr
																.length() - 1);
												cartDetailbean.setCheckoutId(deleteItem);
											}

										} else {
											// Other Messages
											if (messagesObj.has("applied")) {
												JSONArray applied_messages = messagesObj.getJSONArray("applied");
												if (applied_messages.length() > 0) {
													deleteItem = applied_messages.getString(0);
												}
											}

											if (messagesObj.has("other")) {
												JSONArray other_messages = messagesObj.getJSONArray("other");
												if (other_messages.length() > 0) {
													deleteItem = deleteItem != null ? deleteItem + "\n" + other_messages.getString(0) : other_messages.getString(0);
												}

											}
											cartDetailbean.setCheckoutId(deleteItem);
										}
									}
								}
							} else {
								if (discountInfoObj.has("messages")) {
									messages = discountInfoObj.get("messages");
								}
								if (messages != null && messages instanceof JSONObject) {
									JSONObject messagesObj = discountInfoObj.getJSONObject("messages");
									// Primary Message
									if (messagesObj != null && messagesObj.has("primaryMessage")) {
										JSONArray primaryMessageArr = messagesObj.getJSONArray("primaryMessage");
										if (primaryMessageArr.length() > 0) {
											deleteItem = primaryMessageArr.getString(0);
											cartDetailbean.setCheckoutId(deleteItem);
										}
									}
								}
							}
						}

					}

				}
                
                // Set after the discount block, so the shipping address is present on the bean
                // whenever get exists.
                cartDetailbean.setShippingAddress(addressbean);
                
                customerObj = getObj.optJSONObject("customer");
                // The billing address is always set, and is empty when customer is absent. Some
                // keys feed differently named setters: customer_id goes to setAddressId,
                // customer_mgr_username to setExtraInfo, mgr_customer_id to setRegion and
                // token_number to setAddressNote.
                AccountAddress customerbean = new AccountAddress();
                if (customerObj != null) {
                	if(customerObj.has("customer_id")){
                		customerbean.setAddressId(customerObj.getString("customer_id"));
                	}
                	if(customerObj.has("customer_first_name")){
                		customerbean.setFirstName(customerObj.getString("customer_first_name"));
                	}
                	if(customerObj.has("customer_last_name")){
                  	    customerbean.setLastName(customerObj.getString("customer_last_name"));
            	    }
                	if(customerObj.has("customer_company")){
                		customerbean.setCompany(customerObj.getString("customer_company"));
                	}
                	if(customerObj.has("customer_street_address")){
                		customerbean.setAddressLine1(customerObj.getString("customer_street_address"));
                	}
                	if(customerObj.has("customer_suburb_address")){
                		customerbean.setAddressLine2(customerObj.getString("customer_suburb_address"));
            	    }
                	if(customerObj.has("customer_country")){
                    	customerbean.setCountry(customerObj.getString("customer_country"));
                	}
                	if(customerObj.has("customer_city")){
                		customerbean.setCity(customerObj.getString("customer_city"));
                	}
                	if(customerObj.has("customer_state")){
                		customerbean.setState(customerObj.getString("customer_state"));
            	    }
                	// The alias is always an empty string when a customer object exists, whatever
                	// the reply holds.
                	customerbean.setAddressAlias("");
                
                	if(customerObj.has("customer_postcode")){
                        customerbean.setZipCode(customerObj.getString("customer_postcode"));
                	}
                	if(customerObj.has("customer_telephone")){
                		customerbean.setPhoneNumber(customerObj.getString("customer_telephone"));
                	}
                	if(customerObj.has("customer_mgr_username")){
                		customerbean.setExtraInfo(customerObj.getString("customer_mgr_username"));
                	}
                	if(customerObj.has("mgr_customer_id")){
                  	    customerbean.setRegion(customerObj.getString("mgr_customer_id"));
            	    }
                	if(customerObj.has("token_number")){
                    	customerbean.setAddressNote(customerObj.getString("token_number"));
                	}
                	
                }
                cartDetailbean.setBillingAddress(customerbean);
                
                // optJSONObject("payment") returns null when payment is absent, so an empty
                // object stands in for it.
                JSONObject paymentObj = getObj.optJSONObject("payment");
                if(paymentObj == null){
                	paymentObj = new JSONObject();
                }
                // Payment id and method come from a payment object nested inside payment, that is
                // get.payment.payment.
                JSONObject paymentJsonObj = paymentObj.optJSONObject("payment");
                if(paymentJsonObj!=null)
                {
                	if(paymentJsonObj.has("payment_id")){
                		cartDetailbean.setPaymentId(paymentJsonObj.getString("payment_id"));
                	}
                	if(paymentJsonObj.has("payment_method")){
                		cartDetailbean.setPaymentMethod(paymentJsonObj.getString("payment_method"));
                	}
                }

                // Card details come from payment.payment_cc; without it no PaymentCardResponse is
                // attached.
                JSONObject paymentCCObj = paymentObj.optJSONObject("payment_cc");
                if(paymentCCObj!=null)
                {
                	PaymentCardResponse payment_cc = new PaymentCardResponse();
                	if(paymentCCObj.has("mgr_cpg_id")){
                		payment_cc.setCpgId(paymentCCObj.getString("mgr_cpg_id"));
                	}
                	if(paymentCCObj.has("cc_expyear")){
                		payment_cc.setCcExpYear(paymentCCObj.getString("cc_expyear"));
                	}
                	if(paymentCCObj.has("cc_expmonth")){
                		payment_cc.setCcExpMonth(paymentCCObj.getString("cc_expmonth"));
                	}
                	if(paymentCCObj.has("cc_type")){
                		payment_cc.setCcType(paymentCCObj.getString("cc_type"));
                	}
                	if(paymentCCObj.has("cc_number")){
                		payment_cc.setCcNumber(paymentCCObj.getString("cc_number"));
                	}
                	cartDetailbean.setPaymentCard(payment_cc);
                }

                if(paymentObj.has("braintree"))
                {
                	// braintree must be an object holding a data object; a braintree key with any
                	// other value, or one without data, attaches no BraintreeCardResponse.
                	JSONObject paymentBraintreeObj = paymentObj.optJSONObject("braintree") != null ? paymentObj.optJSONObject("braintree").optJSONObject("data") : null;
                	if(paymentBraintreeObj!=null)
                	{
                		BraintreeCardResponse payment_braintree = new BraintreeCardResponse();
                		if(paymentBraintreeObj.has("braintree_id"))
                		{
                			payment_braintree.setBraintreeId(paymentBraintreeObj.getString("braintree_id"));
                		}
                		if(paymentBraintreeObj.has("cctype"))
                		{
                			payment_braintree.setCcType(paymentBraintreeObj.getString("cctype"));
                		}
                		if(paymentBraintreeObj.has("cpgid"))
                		{
                			payment_braintree.setCpgId(paymentBraintreeObj.getString("cpgid"));
                		}
                		if(paymentBraintreeObj.has("payment_id"))
                		{
                			payment_braintree.setPaymentId(paymentBraintreeObj.getString("payment_id"));
                		}
                		cartDetailbean.setBraintreeCard(payment_braintree);
                	}
                	
                }
                
                // CART_BEAN is stored only after every required array has parsed; a JSONException
                // before this point leaves the bundle with just RESPONSE_DATA.
                resultBundle.putSerializable("CART_BEAN", cartDetailbean);
            }
            // Reached for ok statuses whether or not get existed.
            resultCallback.onResult(1, resultBundle);
            } else {
            	resultCallback.onResult(0, resultBundle);
            }
  
        }catch(JSONException e){
        	e.printStackTrace();
            resultCallback.onResult(0, resultBundle);
        }
        return resultBundle;
	}
}

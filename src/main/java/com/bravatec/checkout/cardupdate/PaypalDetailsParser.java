/*
 * Turns a PayPal details response into a CartDetail holding order totals, items with their
 * warranties, shipping and billing addresses and payment ids. It stores the CartDetail under
 * "bean", with PAYER_ID, PAYER and PAYER_STATUS strings beside it. The parse walks _callstatus,
 * then _payload.result.paypalDetails, and fills one CartDetail step by step before calling back. A
 * missing key read with getString, getJSONObject or getJSONArray throws JSONException, which ends
 * the parse with status 0 and a bundle holding only what was stored so far. Each call replaces the
 * bundle, response and status fields, so an instance keeps only its latest parse.
 */
package com.bravatec.checkout.cardupdate;

import android.os.Bundle;

import com.bravatec.cart.model.AccountAddress;
import com.bravatec.cart.model.CartDetail;
import com.bravatec.cart.model.CartItem;
import com.bravatec.cart.model.ItemWarranty;
import com.bravatec.framework.cartcount.ResultBase;
import com.bravatec.framework.common.ResultCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PaypalDetailsParser extends ResultBase {

	/**
	 * Last status handed to the callback: 1 once paypalDetails has been read through to the end, 0
	 * otherwise.
	 */
	private int status;
	/**
	 * Rebuilt at the start of every parse with RESPONSE_DATA set first, so even a failing parse
	 * passes a tagged bundle.
	 */
	private Bundle bundle;
	/**
	 * Parsed top-level object of the latest response, replaced on each call.
	 */
	private JSONObject response;

	/**
	 * Rebuilds the cart, shipping, billing and payment details from a PayPal details response. If
	 * the call status lacks "ok", the callback fires with status 0.
	 */
	public final void parse(String responseData, ResultCallback resultCallback) {

		bundle = new Bundle();
		bundle.putString("RESPONSE_DATA",
				"PAYPAL_DETAILS");

		try {
			this.response = new JSONObject(responseData);
			JSONObject callstatus = this.response.getJSONObject("_callstatus");
			// contains, not equals, is used, so any status text with "ok" inside passes, such as
			// "ok" or "status_ok", while "OK" does not.
			if (callstatus.getString("status").contains("ok")) {
				JSONObject payload = this.response.getJSONObject("_payload");
				JSONObject result = payload.getJSONObject("result");
				JSONObject paypalCheckoutJSonObj = result
						.optJSONObject("paypalDetails");
				String payerId = "";
				// order is optional, and without it the CartDetail gets no totals; order_items is
				// required, and a missing array throws.
				JSONObject order = paypalCheckoutJSonObj.optJSONObject("order");
				JSONArray orderItemJSonObj = paypalCheckoutJSonObj
						.getJSONArray("order_items");
				CartDetail cartDetail = new CartDetail();
				if (order != null) {
					// Once order exists, every field here is required, so one missing key ends the
					// parse with status 0.
					cartDetail.setOrderId(order.getString("order_id"));
					cartDetail.setTotalCore(order.getString("total_core"));
					cartDetail.setTotalTax(order.getString("total_tax"));
					cartDetail
							.setTotalShipping(order.getString("total_shipping"));
					cartDetail
							.setTotalHandling(order.getString("total_handling"));
					cartDetail
							.setTotalWarranty(order.getString("total_warranty"));
					cartDetail
							.setTotalDiscount(order.getString("total_discount"));

					cartDetail.setTotalSub(order.getString("total_sub"));
					cartDetail.setTotalTotal(order.getString("total_total"));
					cartDetail.setCouponCode(order.getString("coupon_code"));

				}

				ArrayList<CartItem> cartItemList = new ArrayList<CartItem>();

				for (int i = 0; i < orderItemJSonObj.length(); i++) {
					JSONObject jObj = orderItemJSonObj.getJSONObject(i);

					CartItem cartItem = new CartItem();
					// The first ten item fields use getString and are required. The fields from
					// item_warranty_total_amount onward use optString and become "" when missing.
					cartItem.setOrderItemId(jObj.getString("order_item_id"));
					cartItem.setOrderId(jObj.getString("order_id"));
					cartItem.setProductId(jObj.getString("p_id"));
					cartItem.setQuantity(jObj.getString("qty"));
					cartItem.setListPrice(jObj.getString("list_price"));
					cartItem.setDisplayTitle(jObj.getString("display_title"));
					cartItem.setProductText(jObj.getString("product_text"));
					cartItem.setItemWarrantyCode(jObj
							.getString("item_warranty_code"));
					cartItem.setItemWarrantyRate(jObj
							.getString("item_warranty_rate"));
					cartItem.setItemWarrantyAmount(jObj
							.getString("item_warranty_amount"));
					cartItem.setItemWarrantyTotalAmount(jObj
							.optString("item_warranty_total_amount"));
					cartItem.setImageUrl(jObj.optString("image_url"));
					cartItem.setImageThumbUrl(jObj.optString("image_thumb"));
					cartItem.setShippingFactor(jObj.optString("shipping_factor"));
					cartItem.setSkuNo(jObj.optString("sku"));
					cartItem.setBrandText(jObj.optString("brand_text"));
					cartItem.clearUpdated();

					JSONObject itemWarrantiesJSon = jObj.optJSONObject("item_warranty");
					if (itemWarrantiesJSon != null) {
						// Each key of item_warranty is a warranty title whose value is that
						// warranty's object. An empty object gives names() == null, which is
						// treated as no keys.
						JSONArray key = itemWarrantiesJSon.names() != null ? itemWarrantiesJSon
								.names() : new JSONArray();
						// Warranties are collected in the key order of names(). Each value must be
						// an object, or getJSONObject throws and the parse ends with status 0.
						ArrayList<ItemWarranty> warranties = new ArrayList<ItemWarranty>();
						for (int j = 0; j < key.length(); j++) {
							ItemWarranty warranty = new ItemWarranty();
							JSONObject warrantyJObj = itemWarrantiesJSon
									.getJSONObject(key.getString(j));
							warranty.setWarrantyTitle(key.getString(j));
							warranty.setWarrantyCode(warrantyJObj
									.getString("item_warranty_rate"));
							warranty.setWarrantyRate(warrantyJObj
									.getString("item_warranty_amount"));
							warranty.setWarrantyAmount(warrantyJObj
									.getString("item_warranty_total_amount"));
							warranty.setWarrantyTotalAmount(warrantyJObj
									.getString("description"));
							warranties.add(warranty);

						}
						// An item without an item_warranty object never has setItemWarranties
						// called.
						cartItem.setItemWarranties(warranties);
					}
					cartItemList.add(cartItem);
				}

				// Set even when order_items is empty, in which case the cart gets an empty list.
				cartDetail.setOrderItems(cartItemList);

				// The shipment and discount arrays are both required, and a missing key throws.
				JSONArray shipmentArray = paypalCheckoutJSonObj
						.getJSONArray("shipment");

				// A single shipping address object is filled by the loop; an empty shipment array
				// leaves it blank, but it is still set on the cart below.
				AccountAddress shippingAddress = new AccountAddress();

				for (int i = 0; i < shipmentArray.length(); i++) {
					JSONObject shipment = shipmentArray.getJSONObject(0);

					// Shipment fields fill AccountAddress slots by this mapping: shipment_id
					// becomes the address id, shipping_method the landmark and delivery_name the
					// first name.
					shippingAddress.setAddressId(shipment
							.getString("shipment_id"));
					shippingAddress.setLandmark(shipment
							.getString("shipping_method"));
					shippingAddress.setCompany(shipment
							.getString("delivery_company"));
					shippingAddress.setAddressLine1(shipment
							.getString("delivery_street_address"));
					shippingAddress.setAddressLine2(shipment
							.getString("delivery_suburb_address"));
					shippingAddress.setCountry(shipment
							.getString("delivery_country"));
					shippingAddress.setCity(shipment.getString("delivery_city"));
					shippingAddress.setState(shipment
							.getString("delivery_state"));
					shippingAddress.setZipCode(shipment
							.getString("delivery_postcode"));
					shippingAddress.setPhoneNumber(shipment
							.getString("delivery_telephone"));
					shippingAddress.setFirstName(shipment
							.getString("delivery_name"));
				}

				JSONArray discountArray = paypalCheckoutJSonObj
						.getJSONArray("discount");

				// An empty discount array skips the loop and leaves the discount code and delivery
				// note unset.
				if (discountArray.length() > 0) {
					for (int i = 0; i < discountArray.length(); i++) {
						JSONObject discount = discountArray.getJSONObject(0);
						// code must read as an int, so "15" gives 15; the same text is also kept
						// as the delivery note.
						cartDetail.setDiscountCode(Integer.parseInt(discount
								.getString("code")));
						cartDetail.setDeliveryNote(discount.getString("code"));
					}
				}

				cartDetail.setShippingAddress(shippingAddress);

				JSONObject customerObj = paypalCheckoutJSonObj
						.optJSONObject("customer");

				// The billing address is always set on the cart, and it stays blank when customer
				// is absent.
				AccountAddress billingAddress = new AccountAddress();

				if (customerObj != null) {
					billingAddress
							.setAddressId(customerObj.getString("customer_id"));
					billingAddress.setFirstName(customerObj
							.getString("customer_first_name"));
					billingAddress.setLastName(customerObj
							.getString("customer_last_name"));
					billingAddress.setCompany(customerObj
							.getString("customer_company"));
					billingAddress.setAddressLine1(customerObj
							.getString("customer_street_address"));
					billingAddress.setAddressLine2(customerObj
							.getString("customer_suburb_address"));
					billingAddress.setCountry(customerObj
							.getString("customer_country"));
					billingAddress.setCity(customerObj
							.getString("customer_city"));
					billingAddress.setState(customerObj
							.getString("customer_state"));
					// The alias has no source key and is set to the empty string.
					billingAddress.setAddressAlias("");
					billingAddress.setZipCode(customerObj
							.getString("customer_postcode"));
					billingAddress.setPhoneNumber(customerObj
							.getString("customer_telephone"));
					billingAddress.setExtraInfo(customerObj
							.getString("customer_mgr_username"));
					billingAddress.setRegion(customerObj
							.getString("mgr_customer_id"));
					billingAddress.setAddressNote(customerObj
							.getString("token_number"));
					// PAYER_ID comes from the customer's email field and is in the bundle only
					// when customer exists.
					payerId = customerObj.getString("customer_email_address");
					this.bundle.putString("PAYER_ID", payerId);
				}

				cartDetail.setBillingAddress(billingAddress);

				// If "payment" is missing, no payment details are read.
				JSONObject paymentWrapObj = paypalCheckoutJSonObj
						.optJSONObject("payment");
				JSONObject payamentObj = paymentWrapObj != null ? paymentWrapObj
						.optJSONObject("payment") : null;

				if (payamentObj != null) {
					cartDetail.setPaymentId(payamentObj
							.getString("payment_id"));
					cartDetail.setPaymentMethod(payamentObj
							.getString("payment_method"));
				}

				// payment_paypal sits beside payment inside the same wrapper, and either may be
				// missing without affecting the other.
				JSONObject payMentpaypalObj = paymentWrapObj != null ? paymentWrapObj
						.optJSONObject("payment_paypal") : null;

				if (payMentpaypalObj != null) {
					// Both payer keys are required once payment_paypal exists.
					String payer = payMentpaypalObj.getString("pp_payer");
					String payerStutus = payMentpaypalObj
							.getString("pp_payer_status");
					this.bundle.putString("PAYER", payer);
					this.bundle.putString("PAYER_STATUS", payerStutus);
				}

				// bean is stored only on the ok path, so no status-0 bundle carries it.
				this.bundle.putSerializable("bean", cartDetail);

				status = 1;
				resultCallback.onResult(status, this.bundle);
			} else {
				// A status without "ok" passes a bundle holding only RESPONSE_DATA.
				status = 0;
				resultCallback.onResult(status, this.bundle);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			status = 0;
			resultCallback.onResult(status, this.bundle);
		}
	}
}

/*
 * Reads a PayPal checkout response and passes the checkout link under PAYPAL_LINK and the token
 * taken from its end under TOKEN_NUMBER. When the link has no token, or no result object exists,
 * error_code goes under errorcode instead. Status is 1 for any parsed response and 0 only on a
 * JSONException.
 */
package com.bravatec.checkout.cardupdate;

import android.os.Bundle;

import com.bravatec.framework.cartcount.ResultBase;
import com.bravatec.framework.common.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaypalCheckoutParser extends ResultBase{
  private Bundle bundle ;
  private String logTag = "PayPalCheckoutResponseParser" ;
    private JSONObject response ;
    private int status;
    
    public final void parse(String responseData, ResultCallback resultCallback) {
            
        bundle = new Bundle() ;
        bundle.putString("RESPONSE_DATA", "PAYPALCHECKOUT") ;
      
      try 
        { 
          this.response = new JSONObject(responseData); 
          
          JSONObject callstatus = this.response.getJSONObject("_callstatus"); 
          // A status without "ok" skips the payload and still reports status 1, with only
          // RESPONSE_DATA in the bundle.
          if(callstatus.getString("status").contains("ok")) 
          { 
            JSONObject payload = this.response 
                .getJSONObject("_payload"); 
            
            String errorcode;
            JSONObject resultOBJ = payload.optJSONObject("result");
            
            if(resultOBJ != null) {
              String paypalUrl = resultOBJ.getString("paypalCheckout") ;
              bundle.putString("PAYPAL_LINK", paypalUrl) ;
              
              // lastIndexOf finds the final "token=", and adding its six characters skips to the
              // value, so "a=1&token=AB12" gives "AB12".
              int indexValue = paypalUrl.lastIndexOf("token=");
              if (indexValue !=-1) {
                String ppToken  = paypalUrl.substring(indexValue+6);
                bundle.putString("TOKEN_NUMBER", ppToken) ;
                
              } else {
                // optString gives "" when error_code is absent, so this branch never throws.
                errorcode = payload.optString("error_code");
                bundle.putString("errorcode", errorcode);
              }
              
            } else 
            {
                // Here error_code is required; without it, getString throws and the callback gets
                // status 0.
                errorcode = payload.getString("error_code");
                bundle.putString("errorcode", errorcode);
            }
          } 
        } 
        catch (JSONException ex) 
        { 
          ex.printStackTrace();
          status = 0 ;
          resultCallback.onResult(status, bundle);
          return;
        } 
        
        status = 1 ; 
        resultCallback.onResult(status, bundle);
        return;

      } 
    }

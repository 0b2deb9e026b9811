/*
 * Reads an update-PayPal-order response and passes the result's update text under update_paypal
 * with status 1, or status 0 on a JSONException.
 */
package com.bravatec.checkout.cardupdate;

import android.os.Bundle;

import com.bravatec.framework.cartcount.ResultBase;
import com.bravatec.framework.common.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdatePaypalOrderParser extends ResultBase{

  private Bundle bundle ;
    private JSONObject response ;
    private int status;
    public final void parse(String responseData, ResultCallback resultCallback) {

      bundle = new Bundle() ;
      bundle.putString("RESPONSE_DATA", "UPDATEORDER_PAYPAL") ;
      
      try 
        { 
          this.response = new JSONObject(responseData); 

          JSONObject callstatus = this.response.getJSONObject("_callstatus"); 
          // Only a status text containing "ok" leads to reading the payload and calling back with
          // status 1.
          if(callstatus.getString("status").contains("ok")) 
          { 
            String updatePayPal = "";
            // _payload.result is required and throws when missing; a missing or empty update is
            // left out of the bundle.
            updatePayPal = this.response.getJSONObject("_payload").getJSONObject("result").optString("update");
            if(updatePayPal.length() != 0){
              bundle.putString("update_paypal", updatePayPal);
            }

            status = 1 ;
            resultCallback.onResult(status, bundle);
            
          } 
          
        } 
        catch (JSONException ex) 
        { 
          ex.printStackTrace();
          status = 0 ;
          resultCallback.onResult(status, bundle);
          return;
        } 
        
      }
}

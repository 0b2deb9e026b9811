/*
 * Reads a delete-address response and reports through the callback. Any error_code is stored under
 * ERROR_CODE rather than errorcode.
 */
package com.bravatec.checkout.cardupdate;

import android.os.Bundle;

import com.bravatec.framework.common.ResultCallback;
import com.bravatec.framework.cartcount.ResultBase;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeleteAddressParser extends ResultBase{
  private String logTag = "DeletMyAccountAddressResponseParser" ;
  public static void parse(String result, ResultCallback resultCallback) {
      
      Bundle deletAddressBundle = new Bundle();
      
      try 
      { 
        JSONObject toplevelobject = new JSONObject(result); 

        JSONObject callstatus = toplevelobject.getJSONObject("_callstatus"); 
        // Only a status text containing "ok" leads to the payload; otherwise the bundle gets no
        // error entry and status is still 1.
        if(callstatus.getString("status").contains("ok")) 
        { 
          JSONObject payload = toplevelobject 
              .getJSONObject("_payload"); 
          
          boolean errorOccured = payload.has("error_code"); 
          
          if(errorOccured) 
          { 
            deletAddressBundle.putString("ERROR_CODE", payload.getString("error_code")); 
          } 
          
        } 
        
        // Added after parsing, so when a JSONException is thrown first, the status-0 bundle lacks
        // RESPONSE_DATA.
        deletAddressBundle.putString("RESPONSE_DATA", "DELETEADDRESS");
      } 
      catch (JSONException e) 
      {
        e.printStackTrace(); 
        
        resultCallback.onResult(0, deletAddressBundle);
        
        return;
      } 

      resultCallback.onResult(1, deletAddressBundle);
      return;

    } 

}

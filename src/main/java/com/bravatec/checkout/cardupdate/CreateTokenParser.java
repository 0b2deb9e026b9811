/*
 * Pulls the cpg_id and cc_token of a newly created card token out of _payload.result.createToken
 * and passes them as CPG_ID and CC_TOKEN with status 1. Without a result object, error_code is
 * passed under errorcode instead, as an empty string when it is absent.
 */
package com.bravatec.checkout.cardupdate;

import android.os.Bundle;

import com.bravatec.framework.cartcount.ResultBase;
import com.bravatec.framework.common.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This parser reads the token created for a CC from the service response.<br>
 * 
 */
public final class CreateTokenParser extends ResultBase {
  
  private Bundle bundle ;

  public final void parse(String response, ResultCallback resultCallback) {

    try {
      bundle = new Bundle() ;
      bundle.putString("RESPONSE_DATA", "CREATE_TOKEN") ;
      
      JSONObject toplevelobject = new JSONObject(response);
      JSONObject payload = toplevelobject.getJSONObject("_payload");
      if(payload.has("result"))
      {
        JSONObject result = payload.getJSONObject("result");
        // A result that lacks createToken yields status 1 with a bundle holding only
        // RESPONSE_DATA.
        if(result.has("createToken")){
          
          JSONObject createTokenObj = result.getJSONObject("createToken") ;
          
          String cpgId="", ccToken="";
          
          if(createTokenObj != null)
          {
            // Both keys are required; getString throws when either is missing, and the callback
            // then gets status 0.
            cpgId = createTokenObj.getString("cpg_id");         
            ccToken = createTokenObj.getString("cc_token");         
          
          }
       
          
          bundle.putString("CPG_ID", cpgId);
          bundle.putString("CC_TOKEN", ccToken);
         
        }
      }
      else
      {
        String errorcode = payload.optString("error_code");
        bundle.putString("errorcode",errorcode);
      }
      
      resultCallback.onResult(1, bundle);
      return;
      
    } catch (JSONException e) {
      e.printStackTrace() ;
    }
    resultCallback.onResult(0, bundle);
  }

}

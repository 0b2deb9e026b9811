/*
 * Parses an update-card JSON reply into a Bundle and passes it to a ResultCallback with a result
 * code. The code is 1 when the text parses and holds a "_payload" object, and 0 when a
 * JSONException is thrown. The Bundle is tagged "RESPONSE_DATA" = "UPDATECARD" and carries
 * "errorcode", which is null when the payload has no error code.
 */
package com.bravatec.checkout.cardupdate;

import android.os.Bundle;

import com.bravatec.framework.cartcount.ResultBase;
import com.bravatec.framework.common.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateCardResponseParser extends ResultBase
{
    /**
     * Fields live on the instance and are overwritten by each parse call, so one parser keeps only
     * the last reply.
     */
    private JSONObject response;
    private Bundle responseBean;
    private int resultCode;

    public UpdateCardResponseParser()
    {

    }

    public final void parseUpdateCardResponse(String responseData, ResultCallback resultCallback)
    {

        try
        {
            response = new JSONObject(responseData);

            // The Bundle is created only after the JSON text parses. If the text is malformed, the
            // callback gets code 0 with the Bundle left by the previous call, or null on the first
            // call.
            responseBean = new Bundle();

            responseBean.putString("RESPONSE_DATA", "UPDATECARD");


            // getJSONObject throws when "_payload" is missing or not an object. The catch then
            // reports code 0 with the already-tagged Bundle.
            JSONObject payloadData = response.getJSONObject("_payload");
            // The key is checked first, so getString only runs when "error_code" is present.
            if (payloadData.has("error_code"))
            {
                String errorCode = payloadData.getString("error_code");
                responseBean.putString("errorcode", errorCode);
            } else
            {
                // The key is written even when empty, so readers always find "errorcode" in a
                // Bundle from a parsed payload.
                responseBean.putString("errorcode", null);
            }
            resultCode = 1;
            resultCallback.onResult(resultCode, responseBean);

        } catch (JSONException ex)
        {
            ex.printStackTrace();
            resultCode = 0;
            resultCallback.onResult(resultCode, responseBean);
        }
    }
}

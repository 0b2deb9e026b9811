/*
 * Turns getBrands response text into a list of NamedItem brands and reports it to a ResultCallback
 * in a Bundle tagged ALL_BRANDS. It reports code 1 when the call status contains ok and the
 * payload was walked. It reports code 0 when the status differs or a JSONException is thrown. The
 * fields are reset at the start of each parseBrands call.
 */
package com.bravatec.brands.parser;

import android.os.Bundle;

import com.bravatec.framework.cartcount.ResultBase;
import com.bravatec.framework.common.ResultCallback;
import com.bravatec.home.model.NamedItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BrandsParser extends ResultBase {

    private int resultCode;
    private Bundle resultBundle;
    private JSONObject json;
    private ArrayList<NamedItem> brands = null;

    public final void parseBrands(String strContent, ResultCallback mCallback) {
        brands = new ArrayList<NamedItem>();
        resultBundle = new Bundle();
        resultBundle.putString("RESPONSE_DATA", "ALL_BRANDS");
        try {
            json = new JSONObject(strContent);
            JSONObject callStatus = json.getJSONObject("_callstatus");
            String status = callStatus.getString("status");
            // This is a substring test: any status text containing ok is accepted.
            if (status.contains("ok")) {
                JSONObject payload = json.getJSONObject("_payload");
                JSONObject result = payload.getJSONObject("result");
                JSONObject getBrands = result.getJSONObject("getBrands");
                // An object value holds records. Each record's brand_title, image_link and id
                // become the item's name, label and subtitle, and a missing field throws and
                // yields code 0.
                if (getBrands.optJSONObject("value") != null) {
                    JSONObject valueJson = getBrands.optJSONObject("value");
                    JSONArray recordsArray = valueJson.getJSONArray("records");
                    for (int i = 0; i < recordsArray.length(); i++) {
                        JSONObject record = recordsArray.getJSONObject(i);
                        NamedItem brand = new NamedItem();
                        String name = record.getString("brand_title");
                        String imageUrl = record.getString("image_link");
                        String ID = record.getString("id");
                        brand.setName(name);
                        brand.setLabel(imageUrl);
                        brand.setSubtitle(ID);
                        brands.add(brand);
                    }
                    resultBundle.putSerializable("brands", brands);
                } else {
                    // A non-object value is kept as text under errorcode, which BrandsRepository
                    // reports as error 4.
                    String getBrandsstring = getBrands.getString("value");
                    resultBundle.putString("errorcode", getBrandsstring);
                }
                resultCode = 1;
                mCallback.onResult(resultCode, resultBundle);
            } else {
                // Code 0 still carries the ALL_BRANDS tag, so the repository maps it to request
                // 1047.
                resultCode = 0;
                mCallback.onResult(resultCode, resultBundle);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            resultCode = 0;
            mCallback.onResult(resultCode, resultBundle);
        }
    }
}

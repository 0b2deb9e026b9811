/*
 * Parses the reply to a getRefinements request made by SearchApi and hands the outcome back to it.
 * A successful HTTP reply is read once. Its groups become either a list of PageEntry items for the
 * "Part" group or a map of FilterItem lists for the other groups. The bundle, tagged REFINEMENT,
 * goes to the owner's onResult with code 1, or with code 0 when a required JSON key is missing.
 * HTTP errors, read failures and network failures skip onResult and report through the owner's
 * shared state and callback under code 1010.
 */
package com.bravatec.search.network;

import android.os.Bundle;

import com.bravatec.framework.common.AppLog;
import com.bravatec.framework.common.ResultCallback;
import com.bravatec.search.bean.PageEntry;
import com.bravatec.search.bean.FilterItem;
import com.bravatec.search.request.KeywordSearchRequest;
import com.bravatec.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class RefinementCallback implements Callback<ResponseBody> {

    /**
     * Owning SearchApi whose state, callback and context serve every report. The state is one
     * object per owner, so its code and error code are set again before each notification.
     */
    final SearchApi owner;

    RefinementCallback(SearchApi kw) {
        this.owner = kw;
    }

    /**
     * This Method Handle Response
     *
     * @param call     Send Request Method
     * @param response Get Response Method
     */

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {


        try {
            if (response.isSuccessful()) {

                KeywordSearchRequest keywordSearchRequest = new KeywordSearchRequest();
                String json = null;

                // The body can be read only once. A null body or a read error throws here and is
                // caught by the outer handler, which reports error code 3.
                json = response.body().string();

                ResultCallback resultCallback = owner;
                HashMap<String, ArrayList<FilterItem>> map = new HashMap<>();
                ArrayList<PageEntry> list = new ArrayList<>();
                Bundle bundle = new Bundle();
                // onResult chooses its branch by this tag, so it is put before any parsing that
                // can fail; even the code-0 path carries it.
                bundle.putString("RESPONSE_DATA", "REFINEMENT");
                try {
                    JSONObject root = new JSONObject(json);
                    // If the call status lacks "ok", no beans are put, so onResult reports a service error.
                    if (root.getJSONObject("_callstatus").getString("status").contains("ok")) {
                        JSONObject result = root.getJSONObject("_payload").getJSONObject("result");
                        // optJSONObject gives null both when the key is missing and when it holds
                        // a non-object such as an error string. In the else branch getString
                        // stores such a string as errorcode, while a missing key throws there and
                        // ends in the code-0 path.
                        JSONObject refinements = result.optJSONObject("getRefinements");
                        if (refinements != null) {
                            JSONObject value = refinements.getJSONObject("value");
                            JSONArray names = value.names();
                            // names() and toJSONArray keep the same order, so index i links each
                            // group to its name; an empty value gives null names and no groups.
                            JSONArray groups = names == null ? new JSONArray() : value.toJSONArray(names);
                            for (int i = 0; i < groups.length(); i++) {
                                String groupName = names.getString(i);
                                JSONObject group = groups.optJSONObject(i);
                                if (group != null) {
                                    // The group named Part, in any letter case, becomes the page
                                    // list. Its link object is required here, so a Part group
                                    // without one throws and fails the whole reply.
                                    if (groupName.equalsIgnoreCase("Part")) {
                                        JSONObject link = group.getJSONObject("link");
                                        // The entries are the link object's values, taken in the
                                        // key order given by names(). Each entry needs ref_name
                                        // and NumRecs.
                                        JSONArray links = link.names() == null ? new JSONArray() : link.toJSONArray(link.names());
                                        for (int j = 0; j < links.length(); j++) {
                                            PageEntry categoryItem = new PageEntry();
                                            JSONObject entry = links.getJSONObject(j);
                                            categoryItem.setName(entry.getString("ref_name"));
                                            categoryItem.setSelected(false);
                                            categoryItem.setPageNumber(entry.getString("NumRecs"));
                                            list.add(categoryItem);
                                        }
                                    } else {
                                        // Other groups may lack a link object; such a group is
                                        // skipped and adds no map entry.
                                        JSONObject link = group.optJSONObject("link");
                                        if (link != null) {
                                            JSONArray links = link.names() == null ? new JSONArray() : link.toJSONArray(link.names());
                                            ArrayList<FilterItem> filterItems = new ArrayList<>();
                                            for (int j = 0; j < links.length(); j++) {
                                                FilterItem filterItem = new FilterItem();
                                                JSONObject entry = links.getJSONObject(j);
                                                filterItem.setRecordCount(entry.getString("NumRecs"));
                                                filterItem.setReferenceName(entry.getString("ref_name"));
                                                filterItem.setType(entry.getString("type"));
                                                filterItem.setChecked(Boolean.FALSE);
                                                filterItems.add(filterItem);
                                            }
                                            // A link object with no keys still puts an empty list
                                            // under the group name. That makes the map non-empty
                                            // and selects the SINGLE flag.
                                            map.put(groupName, filterItems);
                                        }
                                    }
                                }
                            }
                        } else {
                            bundle.putString("errorcode", result.getString("getRefinements"));
                        }
                        // The filter map wins over the page list: when both were filled, only
                        // REFINE_BEAN with flag SINGLE is sent. This matches onResult, which
                        // checks REFINE_BEAN before CATEGORY_BEAN.
                        if (!map.isEmpty()) {
                            bundle.putSerializable("REFINE_BEAN", map);
                            bundle.putString("CATEGORY_FLAG", "SINGLE");
                        } else if (!list.isEmpty()) {
                            bundle.putSerializable("CATEGORY_BEAN", list);
                            bundle.putString("CATEGORY_FLAG", "MULTIPLE");
                        }
                        // When neither a bean nor errorcode was set, onResult falls into its error
                        // branch and reports error code 4 under 1010.
                        resultCallback.onResult(1, bundle);
                    } else {
                        resultCallback.onResult(1, bundle);
                    }
                } catch (JSONException e) {
                    // Any missing required key lands here. Beans are put only after parsing
                    // finishes, so the bundle holds none and onResult reports a service error.
                    resultCallback.onResult(0, bundle);
                }

            } else {

                // As in search, a failed HTTP status sets state and reports it to the listener.
                owner.state.setCode(1010);
                owner.state.setErrorCode(3);
                owner.callback.onServiceError(owner.state);
            }
        } catch (Exception exception) {
            // Everything outside the JSON parse ends here, including exceptions thrown from
            // onResult or from the listener it calls. Each is reported as error code 3 under 1010.
            AppLog.logError(owner.context.getString(R.string.retrofit_error), exception.toString());
            owner.state.setCode(1010);
            owner.state.setErrorCode(3);
            owner.callback.onServiceError(owner.state);
        }
    }

    /**
     * This Method Handle Failure Response
     *
     * @param call Send Request Method
     * @param t    Get Exception
     */

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        try {
            owner.state.setCode(1010);
            // The cause, or the Throwable itself when it has none, is turned into text for
            // matching.
            String cause = String.valueOf(t.getCause() != null ? t.getCause() : t);

            // Text containing either the conncet_exception or the interrupted_io_exception
            // resource string gives error code 3; any other failure gives 2.
            if (cause.contains(owner.context.getString(R.string.conncet_exception)) || cause.contains(owner.context.getString(R.string.interrupted_io_exception))) {
                owner.state.setErrorCode(3);
            } else {
                owner.state.setErrorCode(2);
            }
            owner.callback.onServiceError(owner.state);
        } catch (Exception e) {
            // A failure while building or sending the report is only logged, and the listener
            // hears nothing.
            AppLog.logError(owner.context.getString(R.string.retrofit_error), e.toString());
        }
    }

}

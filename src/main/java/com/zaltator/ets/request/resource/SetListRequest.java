/*
 * Request for the sets of a resource, filtered by first-level column ids. The resource id goes as
 * a string and the column ids go as a JSON array built when the parameters are added. Either
 * setter overload decides which columns are asked for.
 */
package com.zaltator.ets.request.resource;

import android.content.Context;

import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SetListRequest extends BaseRequest<SetListRes> {

    private int resource_id;
    private List<String> first_column_id;

    public SetListRequest(Context context) {
        super(context);
    }

    @Override
    protected String setRequestPath() {
        return "m/set/list";
    }

    @Override
    public void setParams() throws JSONException {
        // Appending "" sends the id as a string, for example 7 becomes "7".
        addParams("resource_id", resource_id + "");
        addParams("first_column_id", getFirstColumnInfo());
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }

    public void setResource_id(int resource_id) {
        this.resource_id = resource_id;
    }

    /**
     * Replaces any earlier list with a new one-element list, so setFirst_column_id("12") sends
     * ["12"].
     */
    public void setFirst_column_id(String firstColumnId) {
        List<String> first_column_id = new ArrayList<>();
        first_column_id.add(firstColumnId);
        this.first_column_id = first_column_id;
    }
    /**
     * Keeps the caller's list by reference, so changes made to it before the parameters are built
     * are sent too.
     */
    public void setFirst_column_id(List<String> first_column_id) {
        this.first_column_id = first_column_id;
    }

    /**
     * A null or empty list still gives an empty JSONArray, so the first_column_id parameter is
     * always present.
     */
    private JSONArray getFirstColumnInfo() {
        JSONArray jsonArray = new JSONArray();
        if (first_column_id != null && first_column_id.size() > 0) {
            for (String s : first_column_id) {
                jsonArray.put(s);
            }
        }
        return jsonArray;
    }

}

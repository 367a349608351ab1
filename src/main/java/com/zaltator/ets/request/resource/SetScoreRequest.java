/*
 * Request for set scores. It has the same parameter shape as SetListRequest but a different path.
 * It sends the resource id as a string, the first-level column ids as a JSON array and the user's
 * token. The column ids come from a caller-owned list or from one string wrapped in a new list.
 */
package com.zaltator.ets.request.resource;

import android.content.Context;

import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SetScoreRequest extends BaseRequest<SetScoreRes> {

    private int resource_id;
    private List<String> first_column_id;

    public SetScoreRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/set/score";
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
     * Keeps the caller's list by reference, so later edits to it before the parameters are built
     * are sent too.
     */
    public void setFirst_column_id(List<String> first_column_id) {
        this.first_column_id = first_column_id;
    }
    /**
     * Replaces any earlier list. Concatenating "" turns a null argument into the string "null"
     * rather than a null entry.
     */
    public void setFirstColumnIdStr(String firstColumIdStr) {
        List<String> mData = new ArrayList<>();
        mData.add(firstColumIdStr + "");
        this.first_column_id = mData;
    }

    /**
     * A null or empty list gives an empty JSONArray, so the first_column_id parameter is always
     * sent.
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

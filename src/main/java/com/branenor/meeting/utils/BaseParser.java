/*
 * Gates a JSON response on its status flag and passes successful ones to parseResponse, which here
 * returns an empty BaseModel.
 */
package com.branenor.meeting.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseParser {
    protected Gson gson;

    /**
     * Returns null when status is missing or false, as in {"status":false}, or when reading it
     * throws; gson is rebuilt before each parseResponse call.
     */
    BaseModel parseJson(JSONObject response) {
        try {
            if (!response.has("status") || !response.getBoolean("status")) {
                return null;
            }
            initGson();
            return parseResponse(response);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void initGson() {
        this.gson = new GsonBuilder().create();
    }

    public BaseModel parseResponse(JSONObject responseObj) {
        return new BaseModel();
    }
}

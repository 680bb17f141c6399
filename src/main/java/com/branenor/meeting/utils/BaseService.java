/*
 * Sends POST and GET requests through Volley and routes each result to a ResponseInterface as a
 * pair: the model from the given BaseParser and the raw body text. A network or HTTP error gives
 * (null, null). A reply whose status is false gives a null model with the text still set, so
 * callers can tell the two cases apart.
 */
package com.branenor.meeting.utils;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request goes through one Volley queue, made from the application context on first use.
 */
public class BaseService {
    private static RequestQueue requestQueue;

    /**
     * Synchronized, so two first calls on different threads cannot build two queues; using the
     * application context keeps the queue from holding on to an activity.
     */
    private static synchronized RequestQueue requestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * params must be non-null, since it is logged with toString before the request is built. The
     * request is a POST with params as its JSON body; the parser runs on the delivered response,
     * and its result reaches the callback before the reply is logged.
     */
    protected void jsonObjReq(Context context, final String URL, JSONObject params, final BaseParser baseParser, final ResponseInterface responseInterface) {
        Log.e("Url", " " + URL);
        Log.e("Params", "" + params.toString());
        RequestQueue queue = requestQueue(context);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, URL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                responseInterface.onResponse(baseParser.parseJson(response), response.toString());
                Log.e("Response", " " + response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                responseInterface.onResponse(null,null);
                Log.e("Response", "Error " + URL + " " + (error.networkResponse != null ? "StatusCode : " + error.networkResponse : ""));
            }
        }) {

            // The header map holds only Content-Type: application/json.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };
        // Turns off Volley's response cache, so each call reaches the server instead of reusing a
        // stored reply.
        jsonObjReq.setShouldCache(false);

        queue.add(jsonObjReq);


    }

    /**
     * A GET whose body must be a JSON object; when it is not, the JSONException is printed and
     * responseInterface gets (null, null), as for a network error.
     */
    protected void jsonGetReq(Context context, final String URL, final BaseParser baseParser, final ResponseInterface responseInterface) {
        RequestQueue queue = requestQueue(context);

        StringRequest jsonObjReq = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The callback gets the original response string, not the parsed object
                    // serialised again.
                    JSONObject object = new JSONObject(response);
                    responseInterface.onResponse(baseParser.parseJson(object), response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    responseInterface.onResponse(null, null);
                }
                Log.e("Response", " " + response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                responseInterface.onResponse(null,null);
                Log.e("Response", "Error " + URL + " " + (error.networkResponse != null ? "StatusCode : " + error.networkResponse : ""));
            }
        }) ;
        jsonObjReq.setShouldCache(false);

        queue.add(jsonObjReq);


    }


}

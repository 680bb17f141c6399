/*
 * Sends a JSON object built by the caller to one of two fixed feedback endpoints through the
 * inherited jsonObjReq. The reply is parsed with a new BaseParser and passed to the given
 * ResponseInterface.
 */
package com.branenor.meeting.utils;

import android.content.Context;

import org.json.JSONObject;

public class FeedbackService extends BaseService {

    private String url = "https://www.meetapp.example/api/Feedback.php";
    private String serverDownUrl = "https://www.meetapp.example/api/ServerDownNewServer.php";

    public void sendFeedback(Context context, JSONObject object, ResponseInterface responseInterface) {
        jsonObjReq(context, url, object, new BaseParser(), responseInterface);
    }

    public void sendFeedbackForServerDown(Context context, JSONObject object, ResponseInterface responseInterface) {
        jsonObjReq(context, serverDownUrl, object, new BaseParser(), responseInterface);
    }

}

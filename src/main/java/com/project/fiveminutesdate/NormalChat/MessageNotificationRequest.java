/*
 * Builds a Volley JSON request whose constructor accepts a raw Response.Listener and casts it to a
 * JSONObject listener. Method, URL, body and error listener pass straight to JsonObjectRequest.
 */
package com.project.fiveminutesdate.NormalChat;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * A push message posted to the messaging service as JSON.
 */
public class MessageNotificationRequest extends JsonObjectRequest {

    @SuppressWarnings("unchecked")
    public MessageNotificationRequest(Context context, int method, String url, JSONObject body,
                                      Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, body, (Response.Listener<JSONObject>) listener, errorListener);
    }
}

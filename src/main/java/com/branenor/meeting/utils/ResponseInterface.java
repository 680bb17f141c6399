/*
 * Callback that receives a parsed model together with the raw response text.
 */
package com.branenor.meeting.utils;

public interface ResponseInterface {
    void onResponse(BaseModel model, final String response);
}

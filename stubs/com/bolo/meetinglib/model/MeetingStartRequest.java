// Stand-in for the meeting SDK com.bolo.meetinglib (not served; its server and media can't be had).
package com.bolo.meetinglib.model;

import java.util.HashMap;
import java.util.Map;

public class MeetingStartRequest {
    public String meetingId;
    public String userId;
    public String appId;
    public boolean isAdmin;
    public int screenSharingWidth;
    public int screenSharingHeight;
    public Map<String, String> userData = new HashMap<>();
}

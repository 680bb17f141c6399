// Stand-in for the meeting SDK com.bolo.meetinglib (not served; its server and media can't be had).
package com.bolo.meetinglib.model;

import java.util.HashMap;
import java.util.Map;

public class Participant {
    public String userId;
    public Map<String, String> userData = new HashMap<>();

    public Participant(String userId) {
        this.userId = userId;
    }
}

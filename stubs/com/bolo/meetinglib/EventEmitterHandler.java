// Stand-in for the meeting SDK com.bolo.meetinglib (not served; its server and media can't be had).
package com.bolo.meetinglib;

public interface EventEmitterHandler {
    void onEvent(String eventName, Object data);
}

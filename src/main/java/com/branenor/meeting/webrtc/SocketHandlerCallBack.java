package com.branenor.meeting.webrtc;

/** Told when the meeting connection is ready. */
public interface SocketHandlerCallBack {
    void onReady();
}

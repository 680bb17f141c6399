// Stand-in for the meeting SDK com.bolo.meetinglib (not served; its server and media can't be had).
package com.bolo.meetinglib.model;

/** A media track: videoType "SS" is a screen share; track is the media, null when it has none. */
public class Track {
    public boolean isLocalTrack;
    public String videoType;
    public Object track;
}

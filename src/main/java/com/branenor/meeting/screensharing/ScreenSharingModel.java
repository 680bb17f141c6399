/*
 * Mutable record of one screen-sharing request: who asked, its status, a timestamp, whether it
 * shares the device's own screen, and the sharing type. It starts as pending, with timestamp 0 and
 * the VaniToVani type.
 */
package com.branenor.meeting.screensharing;

import com.branenor.meeting.utils.Constants;

public class ScreenSharingModel {
    private String requestBy;
    private String requestStatus = Constants.gameRequestStatusPending;
    private long timeStamp = 0;
    private boolean isForOwnShareScreen = false;

    public String getRequestBy() {
        return requestBy;
    }

    public void setRequestBy(String requestBy) {
        this.requestBy = requestBy;
    }

    public String getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isForOwnShareScreen() {
        return isForOwnShareScreen;
    }

    public void setForOwnShareScreen(boolean forOwnShareScreen) {
        isForOwnShareScreen = forOwnShareScreen;
    }

    public String getScreenSharingType() {
        return screenSharingType;
    }

    public void setScreenSharingType(String screenSharingType) {
        this.screenSharingType = screenSharingType;
    }

    /**
     * Set when the object is built, like the fields above, so the type is null only when set to
     * null.
     */
    private String screenSharingType = Constants.ScreensharingTypeVaniToVani;
}

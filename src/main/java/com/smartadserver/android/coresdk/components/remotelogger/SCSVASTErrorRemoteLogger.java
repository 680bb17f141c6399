package com.smartadserver.android.coresdk.components.remotelogger;

import java.util.Map;

public interface SCSVASTErrorRemoteLogger {
    /**
     * remotely log the VAST error
     *
     * @param message     the error message to attach to the log
     * @param VASTTag     the VAST tag at the origin of the error
     * @param VASTCode    the code of VAST error
     * @param smartCode   the smart code of error
     * @param requestUrl  the request url of the smart ad request, null if not available
     * @param extraParams the map of extra parameters to be added to the log if any, the keys and values can be internal to the nodes, they can be overriding the keys that already exist.
     */
    void logError(String message, String VASTTag, int VASTCode, int smartCode, String requestUrl, Map<String, Object> extraParams);
}

/*
 * Builds a log node named "error" whose JSON body is assembled once, in the constructor, from a
 * VAST error's message, tag, codes and optional extra parameters, then sorted by SCSUtil.
 * getJSONObject only returns that stored object, which stays null if the conversion throws or
 * yields no keys.
 */
package com.smartadserver.android.coresdk.components.remotelogger.node;

import com.smartadserver.android.coresdk.util.SCSUtil;
import com.smartadserver.android.coresdk.util.logging.SCSLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SCSLogVASTErrorNode extends SCSLogNode {
    private JSONObject jsonNode;

    public SCSLogVASTErrorNode(String message, String VASTTag, int VASTCode, int smartCode, Map<String, Object> extraParams) {
        Map<String, Object> nodeMap = new HashMap<>();
        nodeMap.put("message", message);
        // The "VASTResponse" key is left out entirely when no tag is given.
        if (VASTTag != null) {
            nodeMap.put("VASTResponse", VASTTag);
        }
        nodeMap.put("VASTCode", VASTCode);
        nodeMap.put("smartCode", smartCode);
        // Extra parameters are copied after the fixed keys, so a matching key replaces them, e.g.
        // extraParams {"VASTCode": 9} overrides the VASTCode argument.
        if (extraParams != null) {
            for (String eachKey : extraParams.keySet()) {
                nodeMap.put(eachKey, extraParams.get(eachKey));
            }
        }

        try {
            JSONObject object = SCSUtil.mapToSortedJSONObject(nodeMap);
            if (object.length() > 0) {
                this.jsonNode = object;
            }
        } catch (JSONException exception) {
            // The failure is only logged at debug level, and jsonNode keeps its null default.
            SCSLog.getSharedInstance().logDebug("SCSLogVASTErrorNode", "Error while creating the SCSLogVASTErrorNode");
        }
    }

    /**
     * Returns the name of the Node
     *
     * @return The name
     */
    @Override
    public String getName() {
        return "error";
    }

    /**
     * Returns the node as a jsonObject
     *
     * @return The jsonObject, null if it could not be created or is empty
     */
    @Override
    public JSONObject getJSONObject() {
        return this.jsonNode;
    }
}

/*
 * Request that posts to the common config endpoint. On success it reads data.usePackageNames and
 * data.playmodsDownloadUrl from the JSON reply and passes both to PkgNameHelper. Failures and
 * parse errors are only logged. requestData builds a new instance and posts it in one call.
 */
package com.me.game.pmupdatesdk.network;

import com.me.game.pmupdatesdk.helper.PkgNameHelper;
import com.me.game.pmupdatesdk.utils.LoggerUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 *     FileName : ProtocolPkgNameConfig
 *     Description : 包名配置请求协议类
 * </p>
 */
public class ProtocolPkgNameConfig extends RequestBase {
    public ProtocolPkgNameConfig(){
        // ACTION_NAME is inherited from RequestBase; setting it here selects the endpoint path
        // before postRequest runs.
        ACTION_NAME = "sdk/api/common/config";
    }

    @Override
    protected void onSuccess(String responseStr) {
        super.onSuccess(responseStr);
        LoggerUtils.i("wxx", "获取包名配置成功：" + responseStr);
        try {
            JSONObject object = new JSONObject(responseStr);
            // getJSONObject and getJSONArray throw if their keys are missing, which skips the
            // update; optString does not throw when the URL is absent.
            object = object.getJSONObject("data");
            JSONArray array = object.getJSONArray("usePackageNames");
            String downloadUrl = object.optString("playmodsDownloadUrl");

            List<String> pkgs = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // toString turns non-string entries such as numbers into text instead of failing.
                pkgs.add(array.get(i).toString());
            }
            PkgNameHelper.getInstance().update(pkgs, downloadUrl);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFailure(String responseStr) {
        super.onFailure(responseStr);
        LoggerUtils.e("wxx", "获取包名配置失败：" + responseStr);
    }

    public static void requestData(){
        ProtocolPkgNameConfig request = new ProtocolPkgNameConfig();
        request.postRequest();
    }
}

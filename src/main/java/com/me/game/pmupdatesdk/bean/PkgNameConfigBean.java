/*
 * Holds the configured package-name list and download URL, and renders them as a JSON object whose
 * keys match those that PkgNameHelper.buildBaseBean parses back.
 */
package com.me.game.pmupdatesdk.bean;

import com.me.game.pmupdatesdk.cache.BaseCacheBean;
import com.me.game.pmupdatesdk.utils.LoggerUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 包名配置数据
 */
public class PkgNameConfigBean extends BaseCacheBean {

    /**
     * 使用的包名
     */
    public List<String> usePackageNames;

    /**
     * playmods下载的地址
     */
    public String playmodsDownloadUrl;

    @Override
    public String toString() {
        // A null usePackageNames makes size() throw, and the catch then falls through to return an
        // empty string rather than null.
        try {
            LoggerUtils.i("wxx", "usePackageNames size=" + usePackageNames.size());
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();

            for (int i = 0; i < usePackageNames.size(); i++) {
                LoggerUtils.i("wxx", "index=" + i + ", " + usePackageNames.get(i));
                jsonArray.put(usePackageNames.get(i));
            }

            // A null URL adds no key, because JSONObject.put with a null value removes the name.
            jsonObject.put("playmodsDownloadUrl", playmodsDownloadUrl);
            jsonObject.put("usePackageNames", jsonArray);
            String jsonStr = jsonObject.toString();
            LoggerUtils.i("wxx", "jsonStr=" + jsonStr);
            return jsonStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}

/*
 * Keeps one process-wide PkgNameConfigBean cache, named by getCachePath, on top of BaseCache, and
 * parses its JSON content in buildBaseBean. update replaces the stored list and URL and then
 * saves. hasPackage and getPlayModsPkgName probe installed apps in a fixed order: configured names
 * first, then PLAYMODS_PKG_NAME_NEW, then PLAYMODS_PKG_NAME_OLD. Every method after the
 * constructor reads the inherited baseBean and needs PMUpdateSDK.mPMUpdateSDK to be set.
 */
package com.me.game.pmupdatesdk.helper;

import android.text.TextUtils;

import com.me.game.pmupdatesdk.PMUpdateSDK;
import com.me.game.pmupdatesdk.bean.PkgNameConfigBean;
import com.me.game.pmupdatesdk.cache.BaseCache;
import com.me.game.pmupdatesdk.cache.OnBaseCacheListener;
import com.me.game.pmupdatesdk.utils.LoggerUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PkgNameHelper extends BaseCache<PkgNameConfigBean, OnBaseCacheListener> {

    /**
     * 新包名  net.pro.playmods
     * 旧包名  net.playmods
     */
    public static final String PLAYMODS_DOWNLOAD_URL_DEFAULT = "https://www.apphub.example";
    /**
     * These two names are probed after the configured list, the new name before the old.
     */
    public static final String PLAYMODS_PKG_NAME_NEW = "net.pro.playmods";
    public static final String PLAYMODS_PKG_NAME_OLD = "net.playmods";

    /**
     * 推广广告类型
     */
    public static final int SDK_TYPE_POPULARIZE = 1;

    /**
     * mod类型
     */
    public static final int SDK_TYPE_MOD = 2;

    /**
     * 存档类型
     */
    public static final int SDK_TYPE_ARCHIVE = 3;

    /**
     * 推广类型，不可关闭
     */
    public static final int SDK_TYPE_POPULARIZE_NOT_CLOSE = 4;

    /**
     * 推广类型，可以关闭
     */
    public static final int SDK_TYPE_POPULARIZE_CAN_CLOSE = 5;

    /**
     * 更新
     */
    public static final int SDK_TYPE_UPDATE = 6;

    /**
     * 录屏
     */
    public static final int SDK_TYPE_SCREEN_RECODING = 7;

    /**
     * 广告
     */
    public static final int SDK_TYPE_AD = 8;

    /**
     * 内容
     */
    public static final int SDK_TYPE_CONTENT = 9;

    /**
     * 支付
     */
    public static final int SDK_TYPE_PAY = 10;



    @Override
    protected String getCachePath() {
        return "playmods_pkg_name_list.conf";
    }

    /**
     * volatile makes a thread that sees a non-null value also see a fully constructed helper under
     * double-checked locking.
     */
    private volatile static PkgNameHelper instance = null;

    public static PkgNameHelper getInstance() {

        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both passed the outer check from each creating one.
        if (instance == null) {
            synchronized (PkgNameHelper.class) {
                if (instance == null) {
                    instance = new PkgNameHelper();
                }
            }
        }

        return instance;
    }

    private PkgNameHelper() {
    }

    /**
     * 实例化
     *
     * @param content 具体的baseBean内容
     */
    @Override
    protected PkgNameConfigBean buildBaseBean(String content) {

        LoggerUtils.i("wxx", "content: " + content);

        // The list is created before parsing, so malformed content still yields a non-null,
        // possibly empty list.
        PkgNameConfigBean pkgList = new PkgNameConfigBean();
        pkgList.usePackageNames = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(content);
            // optString returns an empty string for a missing key, which getPlaymodsDownloadUrl
            // then treats as "use the default".
            pkgList.playmodsDownloadUrl = jsonObject.optString("playmodsDownloadUrl");
            // getJSONArray throws when the key is absent; names added before any exception are
            // kept.
            JSONArray jsonArray = jsonObject.getJSONArray("usePackageNames");
            for (int i = 0; i < jsonArray.length(); i++) {
                pkgList.usePackageNames.add(jsonArray.getString(i));
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        return pkgList;
    }

    /**
     * 替换包名列表和下载地址并保存；列表为空时不做处理
     */
    public void update(List<String> usePackageNames, String playmodsDownloadUrl) {

        // A null or empty list returns early without touching the URL either, so the URL cannot be
        // changed on its own.
        if(usePackageNames == null || usePackageNames.isEmpty()) {
            return ;
        }

        // Clearing before addAll makes this a replacement rather than an append.
        if(baseBean.usePackageNames != null && !baseBean.usePackageNames.isEmpty()) {
            baseBean.usePackageNames.clear();
        }
        baseBean.usePackageNames.addAll(usePackageNames);
        baseBean.playmodsDownloadUrl = playmodsDownloadUrl;
        // Saving runs only after both fields have been assigned.
        saveInfo();
    }

    public boolean hasPackage() {

        // getPackageInfo throws when a package is not installed, so the first name that does not
        // throw wins; for example, with ["a","b"] and only b installed, a throws and b returns
        // true.
        if(baseBean.usePackageNames != null && baseBean.usePackageNames.size() > 0) {
            for (String pkg : baseBean.usePackageNames) {
                try {
                    PMUpdateSDK.mPMUpdateSDK.getPackageManager().getPackageInfo(pkg, 0);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // These probes also run when the configured list is empty or none of its names is
        // installed.
        try {
            PMUpdateSDK.mPMUpdateSDK.getPackageManager().getPackageInfo(PLAYMODS_PKG_NAME_NEW, 0);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            PMUpdateSDK.mPMUpdateSDK.getPackageManager().getPackageInfo(PLAYMODS_PKG_NAME_OLD, 0);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public String getPlayModsPkgName() {

        // Uses the same probe order as hasPackage but returns the matching name.
        if(baseBean.usePackageNames != null && baseBean.usePackageNames.size() > 0) {
            for (String pkg : baseBean.usePackageNames) {
                try {
                    PMUpdateSDK.mPMUpdateSDK.getPackageManager().getPackageInfo(pkg, 0);
                    return pkg;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            PMUpdateSDK.mPMUpdateSDK.getPackageManager().getPackageInfo(PLAYMODS_PKG_NAME_NEW, 0);
            return PLAYMODS_PKG_NAME_NEW;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            PMUpdateSDK.mPMUpdateSDK.getPackageManager().getPackageInfo(PLAYMODS_PKG_NAME_OLD, 0);
            return PLAYMODS_PKG_NAME_OLD;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With nothing installed this still returns the old name, so callers need hasPackage to
        // tell that case apart.
        return PLAYMODS_PKG_NAME_OLD;
    }

    public String getPlaymodsDownloadUrl() {
        String url;
        // A null or empty stored URL falls back to the default base; for host package com.x.game
        // the result is the base followed by "?com.x.game&platform=1&sdkType=", ending with an
        // empty sdkType value.
        if(TextUtils.isEmpty(baseBean.playmodsDownloadUrl)) {
            url = PLAYMODS_DOWNLOAD_URL_DEFAULT + "?" + PMUpdateSDK.mPMUpdateSDK.getPackageName() + "&platform=1&sdkType=";
        }else {
            url = baseBean.playmodsDownloadUrl + "?" + PMUpdateSDK.mPMUpdateSDK.getPackageName() + "&platform=1&sdkType=";
        }
        return url;
    }

}

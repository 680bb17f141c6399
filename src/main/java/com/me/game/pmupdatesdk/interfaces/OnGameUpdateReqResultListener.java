/*
 * Callback that receives the game update notice from an update request.
 */
package com.me.game.pmupdatesdk.interfaces;

import com.me.game.pmupdatesdk.bean.GameUpdateNoticeBean;

public interface OnGameUpdateReqResultListener {
    void onGameUpdateNoticeResult(GameUpdateNoticeBean result);
}

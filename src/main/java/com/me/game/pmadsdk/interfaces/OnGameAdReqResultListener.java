package com.me.game.pmadsdk.interfaces;

import com.me.game.pmadsdk.bean.GameAdBean;

import java.util.List;

/**
 * Callback that receives the list of game ads from a request.
 */
public interface OnGameAdReqResultListener {
    void onGameAdResult(List<GameAdBean> gameAdBean);
}

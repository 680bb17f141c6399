package com.me.game.pmupdatesdk.cache;

/**
 * 缓存接口回调
 */
public interface OnBaseCacheListener {
}

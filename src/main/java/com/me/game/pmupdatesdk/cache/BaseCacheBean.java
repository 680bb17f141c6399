package com.me.game.pmupdatesdk.cache;

import com.me.game.pmupdatesdk.bean.BaseBean;

/**
 * 公有缓存的基类
 *
 */
public class BaseCacheBean extends BaseBean {
}

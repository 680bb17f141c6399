package com.me.game.pmupdatesdk.bean;

/**
 * 基类实体JavaBean
 */
public class BaseBean {
}

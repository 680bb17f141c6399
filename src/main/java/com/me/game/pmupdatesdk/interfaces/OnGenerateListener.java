/*
 * Single-method callback taking a java.lang.reflect.Type argument.
 */
package com.me.game.pmupdatesdk.interfaces;

import java.lang.reflect.Type;

public interface OnGenerateListener {
    void buildParam(Type type);
}

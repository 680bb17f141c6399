package com.me.game.pmupdatesdk.resource;

/**
 * @Desc language helper
 */
public class LanguageHelper {
}

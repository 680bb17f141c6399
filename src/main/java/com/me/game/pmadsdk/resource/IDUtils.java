/*
 * Holds two int keys computed from the hashCode of fixed strings.
 */
package com.me.game.pmadsdk.resource;

public class IDUtils {
    public static final int tag_key_start = "tag_key_start".hashCode();
    public static final int tag_key_end = "tag_key_end".hashCode();
}

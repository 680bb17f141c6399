package com.me.game.pmupdatesdk;

public final class R {

    private R() {}

}

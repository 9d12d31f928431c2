package com.brivino.sdk.stat;

public final class R {

    private R(){}
}

package com.brivino.sdk.support;

final public class R {
    private R() {}
}

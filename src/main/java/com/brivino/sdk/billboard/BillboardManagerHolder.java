package com.brivino.sdk.billboard;

public abstract class BillboardManagerHolder {

    public static final BillboardManager INSTANCE = new BillboardManager();

}

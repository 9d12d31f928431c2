package com.brivino.sdk.billboard;

public interface BillboardDialogHost {

}

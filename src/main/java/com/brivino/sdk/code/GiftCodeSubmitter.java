package com.brivino.sdk.code;

public final class GiftCodeSubmitter implements CodeSubmitListener {
    public final CodeManager manager;
    public final String code;

    public GiftCodeSubmitter(CodeManager manager, String code) {
        this.manager = manager;
        this.code = code;
    }

    @Override
    public void onSubmit(String sn) {
        manager.useGiftCode(code, sn, manager.giftCallback);
    }
}

/*
 * Submit handler that sends an entered gift code, with the stored hykbId, to
 * CodeManager.useGiftCode, using whatever giftCallback the manager holds at submit time.
 */
package com.brivino.sdk.code;

public final class GiftCodeSubmitter implements CodeSubmitListener {
    public final CodeManager manager;
    public final String hykbId;

    public GiftCodeSubmitter(CodeManager manager, String hykbId) {
        this.manager = manager;
        this.hykbId = hykbId;
    }

    @Override
    public void onSubmit(String giftCode) {
        manager.useGiftCode(hykbId, giftCode, manager.giftCallback);
    }
}

/*
 * Connects the code dialog's submit to CodeManager.useActivationCode, passing the stored id and
 * the manager's activationCallback as it stands at submit time, not at construction.
 */
package com.brivino.sdk.code;

/**
 * 提交激活码的监听器
 */
public final class ActivationCodeSubmitter implements CodeSubmitListener {

    public final CodeManager manager;
    public final String hykbId;

    public ActivationCodeSubmitter(CodeManager manager, String hykbId) {
        this.manager = manager;
        this.hykbId = hykbId;
    }

    @Override
    public final void onSubmit(String cdkString) {
        //使用激活码
        manager.useActivationCode(hykbId, cdkString, manager.activationCallback);
    }
}

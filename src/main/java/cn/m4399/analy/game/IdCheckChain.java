/*
 * Walks an IdSourceList in order, handing itself to each IdCheck so that the check reports back
 * through onResult. The first accepted id ends the walk and is passed to the callback. Running out
 * of checks reports false with an empty id. index holds the position of the check currently
 * running.
 */
package cn.m4399.analy.game;

import kotlin.jvm.internal.Intrinsics;

public final class IdCheckChain implements IdResultCallback {

    public int index;
    public final IdSourceList chain;
    public final IdResultCallback callback;

    public IdCheckChain(IdSourceList chain, IdResultCallback callback) {
        this.chain = chain;
        this.callback = callback;
        // An empty list fails at once with false and "", and no check is run.
        if (chain.items.size() <= 0) {
            callback.onResult(false, "");
        } else {
            IdCheck idCheck = (IdCheck) chain.items.get(0);
            idCheck.check(this);
        }
    }

    @Override
    public final void onResult(boolean accepted, String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        if (accepted) {
            callback.onResult(true, id);
        } else if (index < chain.items.size() - 1) {
            int index = this.index + 1;
            this.index = index;
            IdCheck idCheck = (IdCheck) chain.items.get(index);
            idCheck.check(this);
        } else {
            callback.onResult(false, "");
        }
    }
}

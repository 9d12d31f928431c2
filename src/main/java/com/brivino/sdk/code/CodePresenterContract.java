/*
 * Marker contract for the code presenter; adds nothing to IBasePresenter.
 */
package com.brivino.sdk.code;

import com.brivino.sdk.core.mvp.interfaces.IBasePresenter;

public interface CodePresenterContract extends IBasePresenter {

}

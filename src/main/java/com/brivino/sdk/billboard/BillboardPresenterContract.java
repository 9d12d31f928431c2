package com.brivino.sdk.billboard;

import com.brivino.sdk.core.mvp.interfaces.IBasePresenter;

public interface BillboardPresenterContract extends IBasePresenter {

}

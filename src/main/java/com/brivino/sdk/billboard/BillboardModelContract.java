package com.brivino.sdk.billboard;

import com.brivino.sdk.core.mvp.interfaces.IBaseModel;

public interface BillboardModelContract extends IBaseModel {

}

package com.brivino.sdk.billboard;

import com.brivino.sdk.core.mvp.interfaces.IBaseView;

public interface BillboardViewContract extends IBaseView {}

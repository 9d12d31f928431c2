package com.brivino.sdk.billboard;

import com.brivino.sdk.core.GlobalManager;
import com.brivino.sdk.core.http.loader.HttpLoader;
import com.brivino.sdk.core.mvp.model.AbstractModel;

/**
 * 公告模块数据类
 */
public final class BillboardModel extends AbstractModel implements BillboardModelContract {

    public final NoticeConfig config;
    public final HttpLoader httpLoader;

    public BillboardModel(BillboardPresenterContract presenter) {
        super(presenter);
        config = new NoticeConfig();
        httpLoader = new HttpLoader(GlobalManager.getInstance().getApiConfig().apiGtsHost());
    }

}

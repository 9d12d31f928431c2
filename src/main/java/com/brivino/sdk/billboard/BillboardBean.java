package com.brivino.sdk.billboard;

import com.brivino.sdk.core.bean.BaseBean;

/**
 * 公告模块请求解析类
 */
public final class BillboardBean extends BaseBean {

}

package cn.m4399.analy.api

import cn.m4399.analy.DeviceIds

/** OAID, VAID and AAID the host got itself, handed in through MobileAnalytics.setAnalyticsMiitMdid. */
class AnalyticsMiitMdid(support: Boolean, oaid: String?, vaid: String?, aaid: String?) : DeviceIds(support, oaid, vaid, aaid)

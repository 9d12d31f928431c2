package cn.m4399.analy.api

import cn.m4399.analy.EventProperties
import cn.m4399.analy.Response
import cn.m4399.analy.ViewStat

class MobileViewStat(private val mViewName: String) : ViewStat() {

    companion object {
        @JvmStatic
        fun maker(viewName: String): MobileViewStat {
            return MobileViewStat(viewName)
        }
    }

    /**
     * Synchronized on this instance, so concurrent start and end calls run one at a time.
     */
    @Synchronized
    override fun start() {
        super.start()
    }

    @Synchronized
    override fun end() {
        super.end()
    }

    override fun eventProperty(response: Response, props: EventProperties) {
        // Every event from this stat carries "$view_name" set to the name given to maker.
        props.data.put("\$view_name", mViewName)
    }
}

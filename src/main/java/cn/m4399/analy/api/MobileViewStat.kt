/*
 * Tracks one named view through the ViewEventTracker base class and tags its events with the
 * view's name. The start and end calls delegate to the base class under this instance's lock.
 */
package cn.m4399.analy.api

import cn.m4399.analy.AnalyticsEvent
import cn.m4399.analy.ViewStage
import cn.m4399.analy.ViewEventTracker

class MobileViewStat(private val mViewName: String) : ViewEventTracker() {

    companion object {
        @JvmStatic
        fun maker(viewName: String): MobileViewStat {
            return MobileViewStat(viewName)
        }
    }

    /**
     * Synchronized on this instance, so a start cannot interleave with an end on the same tracker.
     */
    @Synchronized
    override fun start() {
        super.start()
    }

    @Synchronized
    override fun end() {
        super.end()
    }

    override fun eventProperty(stage: ViewStage, event: AnalyticsEvent) {
        // Every event passed in gets "$view_name" set, whatever its stage.
        event.properties.put("\$view_name", mViewName)
    }
}

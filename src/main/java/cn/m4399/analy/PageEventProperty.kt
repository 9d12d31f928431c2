package cn.m4399.analy

import android.app.Activity

class PageEventProperty(activity: Activity) :
    EventPropertyProvider() {
    private val className: String
    private val title: String

    override fun eventProperty(stage: EventStage, target: EventProperties) {
        target.data.put("\$class", className)
        target.data.put("\$title", title)
        if (stage === EventStage.START) {
            val properties = JsonObjectModel()
            properties.values.put("\$is_first", firstStart)
            target.data.put("ext", properties)

            if (firstStart) {
                firstStart = false
            }
        }
    }

    companion object {

        var firstStart = true
    }

    init {
        className = activity.pageClassName()
        title = activity.pageTitle()
    }
}

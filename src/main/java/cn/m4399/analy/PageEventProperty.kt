/*
 * Adds the activity's class name and title to view events, and marks the first START event.
 */
package cn.m4399.analy

import android.app.Activity

class PageEventProperty(activity: Activity) :
    ViewEventTracker() {
    private val className: String
    private val title: String

    override fun eventProperty(stage: ViewStage, target: AnalyticsEvent) {
        target.properties.put("\$class", className)
        target.properties.put("\$title", title)
        // firstStart lives in the companion, so it is shared by every instance. Only the first
        // START event in the process carries $is_first true, and END events get only class and
        // title.
        if (stage === ViewStage.START) {
            val properties = JsonObjectModel()
            properties.values.put("\$is_first", firstStart)
            target.properties.put("ext", properties)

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

/** Whether a view event starts or ends a view. */
enum class ViewStage { START, END }

fun Activity.pageClassName(): String = javaClass.name

/**
 * A null activity title becomes an empty string.
 */
fun Activity.pageTitle(): String = title?.toString() ?: ""

/*
 * Wait helper contract: wait takes a Runnable, while complete, fail and isCompleted expose the
 * helper's state.
 */
package cn.m4399.analy.extend

interface AnalyticsExtendWaitHelper {
    fun wait(runnable: Runnable)

    fun isCompleted(): Boolean

    fun complete()

    fun fail()
}

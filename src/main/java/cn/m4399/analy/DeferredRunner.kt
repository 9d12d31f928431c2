/*
 * Holds Runnables until flush runs them or cancel drops them. All three methods touch the list and
 * the state only inside WorkHandler.worker.runOnWorker, so each action runs as a task posted to
 * the worker.
 */
package cn.m4399.analy

import android.util.Log
import java.util.LinkedList

class DeferredRunner {

    private val waitList: LinkedList<Runnable> = LinkedList()

    // 1: queuing, 2: flushed, 3: cancelled
    var state = 1
        private set

    fun flush() {
        WorkHandler.worker.runOnWorker {
            // flush and cancel act only from state 1, so whichever comes first wins and a later
            // call only logs in debug builds.
            if (state == 1) {
                state = 2
                val taskIterator = waitList.iterator()
                while (taskIterator.hasNext()) {
                    taskIterator.next().run()
                    taskIterator.remove()
                }
            } else if (AppContext.isDebug) {
                Logger.log(Log.ERROR, "%s", "state is $state")
            }
        }
    }

    fun cancel() {
        WorkHandler.worker.runOnWorker {
            if (state == 1) {
                state = 3
                waitList.clear()
            } else if (AppContext.isDebug) {
                Logger.log(Log.ERROR, "%s", "state is $state")
            }
        }
    }

    fun post(runnable: Runnable) {
        WorkHandler.worker.runOnWorker {
            // In state 3, after cancel, posted runnables are silently dropped.
            when (state) {
                1 -> waitList.add(runnable)
                2 -> runnable.run()
            }
        }
    }
}

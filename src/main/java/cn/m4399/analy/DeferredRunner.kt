package cn.m4399.analy

import java.util.LinkedList

/**
 * Holds tasks until flush or cancel; state and the list are only touched inside worker blocks.
 */
internal class DeferredRunner {

    private val waitList: LinkedList<Runnable> = LinkedList()

    // 1: queuing, 2: flushed, 3: cancelled
    private var state = 1

    @JvmName("flush")
    fun flushOnWorker() {
        WorkHandler.worker.runOnWorker {
            // Only the first flush or cancel takes effect; later calls just log in debug.
            if (state == 1) {
                state = 2
                val taskIterator = waitList.iterator()
                while (taskIterator.hasNext()) {
                    taskIterator.next().run()
                    taskIterator.remove()
                }
            } else if (AppContext.isDebug()) {
                Logger.logf(6, "%s", "state is " + TaskStateNames.nameOf(state))
            }
        }
    }

    @JvmName("cancel")
    fun cancelOnWorker() {
        WorkHandler.worker.runOnWorker {
            if (state == 1) {
                state = 3
                waitList.clear()
            } else if (AppContext.isDebug()) {
                Logger.logf(6, "%s", "state is " + TaskStateNames.nameOf(state))
            }
        }
    }

    @JvmName("post")
    fun postOnWorker(runnable: Runnable) {
        WorkHandler.worker.runOnWorker {
            // Depending on state, the task is queued, run at once, or dropped when neither case
            // matches.
            when (TaskStateOrdinals.ordinalOf(state)) {
                0 -> waitList.add(runnable)
                1 -> runnable.run()
            }
        }
    }
}

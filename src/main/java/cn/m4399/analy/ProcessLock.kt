/*
 * Detects a second process using the same SDK namespace by taking an exclusive file lock in the
 * app's files directory. initProcessLock closes any earlier holder, tries to lock
 * "<prefix>[:namespace].lock" and keeps the holder in ProcessLockHolder.current. If locking fails,
 * it stores null there and posts an error report to the error reporter's init queue, and reports
 * stop once the reporter's count reaches 10.
 */
package cn.m4399.analy

import android.content.Context

import java.io.File

object ProcessLock {

    @JvmStatic
    fun initProcessLock(context: Context, namespace: String) {
        ProcessLockHolder.current?.close()
        // lock and report exception
        var holder: FileLockHolder? = null
        try {
            val name: String = (if (namespace.isEmpty()) {
                AppContext.SDK_PREFIX
            } else {
                AppContext.SDK_PREFIX + ":" + namespace
            }) + ".lock"
            holder = FileLockHolder(File(context.filesDir, name))
            // tryLock gives null when another process holds the file. That case is turned into an
            // exception, so one catch block handles it together with I/O errors.
            if (holder.lock == null || !holder.lock!!.isValid) {
                // lock failed.
                throw IllegalArgumentException("if use Analytics SDK in multi process, please check 'namespace' parameter.")
            }
        } catch (e: Throwable) {
            holder?.close()
            holder = null
            Logger.log(e)

            Globals.manager.also { app ->
                app.errorReporter.delegate.initQueue.post(Runnable { reportLockError(app, e) })
            }
        }

        ProcessLockHolder.current = holder
    }

    private fun reportLockError(app: AnalyticsManager, t: Throwable) {
        val errorReporter = app.errorReporter
        // getAndIncrement counts every attempt, so at most ten reports are built, at counts 0
        // through 9.
        if (errorReporter.reportCount.getAndIncrement() < 10) {
            val crashReporter = errorReporter.delegate
            val thread = Thread.currentThread()
            try {
                val report = CrashReporter.buildCrashReport(ReportErrorType.ERROR, thread, t)
                crashReporter.reporter.lockKeyAndCommit(report, false)
            } catch (e: Throwable) {
                if (AppContext.isDebug) {
                    Logger.log(e)
                }
            }
        }
    }
}

/** The lock on one file, held until closed. */
class FileLockHolder(file: File) {
    private val channel = java.io.RandomAccessFile(file, "rw").channel
    val lock: java.nio.channels.FileLock? = channel.tryLock()

    fun close() {
        try {
            lock?.release()
            channel.close()
        } catch (ignored: Exception) {
        }
    }
}

object ProcessLockHolder {
    @JvmStatic
    var current: FileLockHolder? = null
}

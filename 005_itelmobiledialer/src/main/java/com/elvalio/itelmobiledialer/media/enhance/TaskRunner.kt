/*
 * Runs Runnables one at a time, in posting order, on a background thread owned by one lazily
 * created instance, reached through getInstance.
 */
package com.elvalio.itelmobiledialer.media.enhance

import android.os.Handler
import android.os.HandlerThread
import timber.log.Timber

class TaskRunner private constructor() {
    private val handler: Handler

    init {
        val handlerThread = HandlerThread("TaskRunnerThread")
        handlerThread.start()
        handler = Handler(handlerThread.looper)
    }

    fun runTask(task: Runnable?) {
        try {
            // A null task fails the !! check, so the catch logs it and nothing is queued.
            handler.post(task!!)
        } catch (e: Exception) {
            Timber.e(e, "TaskRunner runTask")
        }
    }

    companion object {
        private var instance: TaskRunner? = null

        /**
         * Locking stops concurrent first calls from each starting a thread.
         */
        @Synchronized
        fun getInstance(): TaskRunner? {
            if (instance == null) {
                instance = TaskRunner()
            }
            return instance
        }
    }

}

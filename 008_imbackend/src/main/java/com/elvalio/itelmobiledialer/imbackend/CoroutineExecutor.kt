/*
 * Launches fire-and-forget suspend tasks on one shared scope, using the IO dispatcher unless told
 * otherwise, and logs any Exception a task throws inside that task. destroy cancels every task
 * launched so far.
 */
package com.elvalio.itelmobiledialer.imbackend

import com.elvalio.logger.Timber
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object CoroutineExecutor {
    private var scope = CoroutineScope(Dispatchers.Default)

    fun ex(dispatcher: CoroutineDispatcher = Dispatchers.IO, task: suspend () -> Unit) {
        Timber.d("CoroutineExecutor: Launching task on $dispatcher")
        scope.launch(dispatcher) {
            try {
                task()
            } catch (e: Exception) {
                Timber.tag("E2EJobs").e(e, "CoroutineExecutor: Error executing task")
            }
        }
    }

    fun destroy() {
        Timber.tag("E2EJobs").d("CoroutineExecutor: Destroying scope")
        scope.coroutineContext[Job]?.cancel()
        // A cancelled Job accepts no new children, so later ex calls would never run without this
        // new scope.
        scope = CoroutineScope(Dispatchers.Default) // Re-initialize after cancellation
    }
}

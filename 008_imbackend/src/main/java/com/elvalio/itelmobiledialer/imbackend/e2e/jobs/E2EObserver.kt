/*
 * Links LiveData counts of pending work to singleton background jobs: whenever a watched count
 * rises above zero and its job is not already running, that job is started. The six observers are
 * bound to the given LifecycleOwner, so under LiveData rules they fire only while the owner is
 * started or resumed and are removed when it is destroyed. Unallocated messages drive session
 * allocation, pending transmissions drive the message and sender-key senders, pending group
 * messages drive the group sender, and the two persistent message counts drive the two decoder
 * jobs.
 */
package com.elvalio.itelmobiledialer.imbackend.e2e.jobs

import androidx.lifecycle.LifecycleOwner

import com.elvalio.itelmobiledialer.imbackend.database.repo.GroupMessageRepo
import com.elvalio.itelmobiledialer.imbackend.database.repo.MessageTransmissionRepo
import com.elvalio.itelmobiledialer.imbackend.database.repo.PersistentGroupMessageRepo
import com.elvalio.itelmobiledialer.imbackend.database.repo.PersistentMessageRepo
import com.elvalio.itelmobiledialer.imbackend.database.repo.SendMessageRepo
import com.elvalio.logger.Timber

import kotlin.jvm.JvmStatic

object E2EObserver {

    /**
     * Each call registers a fresh set of six observers, so calling it twice with live owners makes
     * every count trigger its check twice.
     */
    @JvmStatic
    fun observe(owner: LifecycleOwner) {
        Timber.d("E2EObserver: Setting up observers")

        SendMessageRepo.get().allSessionUnallocatedMessagesLiveDataCount.observe(
            owner
        ) { unallocatedMessagesCount ->
            Timber.tag("E2EJobs")
                .w("E2EObserver: Unallocated messages count: ${unallocatedMessagesCount ?: 0}")
            // A null count is treated as zero; the isRunning guard means a count falling from 3 to
            // 2 while the allocator works does not launch a second run.
            if ((unallocatedMessagesCount ?: 0) > 0 && !SessionAllocatorJob.getInstance().isRunning) {
                SessionAllocatorJob.getInstance().run()
            }
        }

        MessageTransmissionRepo.get().pendingMessagesCountLiveData.observe(owner) { pendingMessagesCount ->
            Timber.tag("E2EJobs")
                .w("E2EObserver: Pending messages count: ${pendingMessagesCount ?: 0}")
            // Same guard for the message sender, started by transmissions still pending.
            if ((pendingMessagesCount ?: 0) > 0 && !MessageSenderJob.getInstance().isRunning) {
                MessageSenderJob.getInstance().run()
            }
        }
        MessageTransmissionRepo.get().pendingSenderKeyMessagesCountLiveData.observe(owner) { pendingSenderKeyMessagesCount ->
            Timber.tag("E2EJobs")
                .w("E2EObserver: Pending sender key messages count: ${pendingSenderKeyMessagesCount ?: 0}")
            // Sender-key transmissions are counted separately and drive their own job.
            if ((pendingSenderKeyMessagesCount ?: 0) > 0 && !SenderKeySenderJob.getInstance().isRunning) {
                SenderKeySenderJob.getInstance().run()
            }
        }

        GroupMessageRepo.get().pendingGroupMessagesCountLiveData.observe(owner) { pendingGroupMessagesCount ->
            Timber.tag("E2EJobs")
                .w("E2EObserver: Pending group messages count: ${pendingGroupMessagesCount ?: 0}")
            // Pending group messages start the group sender only when it is idle.
            if ((pendingGroupMessagesCount ?: 0) > 0 && !GroupMessageSenderJob.getInstance().isRunning) {
                GroupMessageSenderJob.getInstance().run()
            }
        }

        PersistentMessageRepo.getPendingMessagesCountLiveData().observe(owner) { pendingMessagesCount ->
            Timber.tag("E2EJobs")
                .w("E2EObserver: Pending persistent messages count: ${pendingMessagesCount ?: 0} isRunning: ${MessageDecoderJob.instance.isRunning}")
            // The decoder is reached through its instance property rather than getInstance(), with
            // the same running check before starting.
            if ((pendingMessagesCount ?: 0) > 0 && !MessageDecoderJob.instance.isRunning) {
                MessageDecoderJob.instance.run()
            }
        }

        PersistentGroupMessageRepo.getPendingMessagesCountLiveData().observe(owner) { pendingMessagesCount ->
            Timber.tag("E2EJobs")
                .w("E2EObserver: Pending persistent group messages count: ${pendingMessagesCount ?: 0} isRunning: ${GroupMessageDecoderJob.getInstance().isRunning}")
            // Persistent group messages drive the group decoder under the same rule.
            if ((pendingMessagesCount ?: 0) > 0 && !GroupMessageDecoderJob.getInstance().isRunning) {
                GroupMessageDecoderJob.getInstance().run()
            }
        }
    }
}

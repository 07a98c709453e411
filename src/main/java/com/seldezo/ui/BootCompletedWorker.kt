/*
 * Runs as WorkManager work: it logs how many seconds have passed since the StartTime tick in its
 * input data. If the boot helper's service is absent or not connected, it asks the helper to
 * schedule recovery and passes along the Attempt value. It returns success in every case.
 */
package com.seldezo.ui

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.seldezo.core.Logger
import com.seldezo.util.Time
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

class BootCompletedWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted val workerParams: WorkerParameters,
    private val bootHelper: BootCompletedHelper,
    private val logger: Logger,
    private val time: Time
) : Worker(appContext, workerParams) {

    companion object {
        private const val LOG_TAG = "(BOOT)"
    }

    override fun doWork(): Result {
        val attempt = workerParams.inputData.getString("Attempt")
        val start = workerParams.inputData.getLong("StartTime", 0)
        // Divided by 1000 to log whole seconds; a missing StartTime defaults to 0, so the logged
        // figure is then just the current tick count over 1000.
        val delta = (time.getTickCount() - start) / 1000
        logger.write("$LOG_TAG Running BootCompletedWorker after delay: $delta seconds")
        val service = bootHelper.service
        // A null service counts as not connected, so recovery is scheduled then too.
        val isConnected = service?.isConnected() == true
        if (!isConnected) {
            bootHelper.scheduleRecovery(attempt)
            logger.write("$LOG_TAG Attempting to start the service with attempt number $attempt")
        }
        return Result.success()
    }

}

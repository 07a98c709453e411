package eu.norronex.ghostlab;

import androidx.annotation.NonNull;
import androidx.hilt.work.HiltWorkerFactory;
import androidx.work.Configuration;

import dagger.hilt.android.HiltAndroidApp;

import javax.inject.Inject;

/** Application entry point: anchors Hilt's singleton component for the process. */
@HiltAndroidApp
public class GhostApplication extends Hilt_GhostApplication implements Configuration.Provider {
    /** Builds the app's workers (BootCompletedWorker) with their injected members. */
    @Inject
    HiltWorkerFactory workerFactory;

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().setWorkerFactory(workerFactory).build();
    }
}

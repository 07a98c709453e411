package eu.norronex.ghostlab;

import dagger.hilt.android.HiltAndroidApp;

/** Application entry point: anchors Hilt's singleton component for the process. */
@HiltAndroidApp
public class GhostApplication extends Hilt_GhostApplication {}

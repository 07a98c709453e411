package com.seldezo.platform.audio;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface VoxEvents {

	void onStarted(Vox controller);

	void onData(Vox controller, short[] data, boolean isSpeaking, int level);

	/**
	 * Speech started; onStartRecording gets whether a message could be started.
	 */
	void onUserStartedTalking(Vox controller, Function1<? super Boolean, Unit> onStartRecording);

	void onUserStoppedTalking(Vox controller);

	boolean isSending(Vox controller);

	void messageCleanup(Vox controller);

	void reportVoxError(Vox controller);
}

package com.seldezo.client.core.network;

import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The primary network core: runs the primary network dialogues on its own worker thread, so that
 * the two cores never wait for each other.
 */
@Singleton
public class NetworkDialogueCorePrimary extends NetworkDialogueCoreBase {

	@Inject
	public NetworkDialogueCorePrimary(Logger logger, PowerManager powerManager) {
		super(logger, () -> powerManager);
	}

	@Override
	public String getCoreName() {
		return "primary";
	}
}

package com.seldezo.ui.talk.accessories;

import kotlin.Unit;

/** Told which part of the accessory row was tapped, with the state the row showed then. */
public interface AccessoryRowTapListener {
    Unit onRowTapped(AudioOutputUiState state, AudioOutputClickTarget target);
}

package com.seldezo.recents;

public interface RecentsTimerEvents {
	void recentsTimerFired();
}

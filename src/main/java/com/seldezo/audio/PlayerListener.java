package com.seldezo.audio;

public interface PlayerListener {

	void onPlayerPositionChanged(int position, Object context);
}

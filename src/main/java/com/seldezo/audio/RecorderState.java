package com.seldezo.audio;

public enum RecorderState {
	Idle,
	Preparing,
	Ready,
	Recording
}

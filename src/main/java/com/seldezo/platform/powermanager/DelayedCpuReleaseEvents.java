package com.seldezo.platform.powermanager;

/**
 * Receives the CPU lock releases that a delayed release carries out.
 */
public interface DelayedCpuReleaseEvents {
	void releaseCpuLockNow(String tag);
}

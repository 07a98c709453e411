package com.seldezo.ui.camera.utils;

/**
 * Told when a picture request ends: resultId is an Activity result code, RESULT_OK when pictures
 * were taken and RESULT_CANCELED when they were dropped.
 */
public interface CameraResult {
	void onCameraResult(int requestId, int resultId);
}

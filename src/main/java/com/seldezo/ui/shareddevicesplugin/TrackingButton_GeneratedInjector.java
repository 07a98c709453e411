package com.seldezo.ui.shareddevicesplugin;

public interface TrackingButton_GeneratedInjector {
  void injectTrackingButton(TrackingButton trackingButton);
}

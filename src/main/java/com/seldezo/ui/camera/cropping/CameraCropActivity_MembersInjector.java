package com.seldezo.ui.camera.cropping;

import com.seldezo.ui.camera.utils.ImagePasser;
import com.seldezo.ui.media.MediaSendingTracker;

/**
 * The setters for CameraCropActivity's own fields; the component calls them after the base
 * class's setters.
 */
public final class CameraCropActivity_MembersInjector {
  private CameraCropActivity_MembersInjector() {
  }

  public static void inject_imagePasser(CameraCropActivity instance, ImagePasser _imagePasser) {
    instance._imagePasser = _imagePasser;
  }

  public static void inject_mediaSendingTracker(CameraCropActivity instance, MediaSendingTracker _mediaSendingTracker) {
    instance._mediaSendingTracker = _mediaSendingTracker;
  }
}

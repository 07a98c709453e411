package com.seldezo.ui.media;

import dagger.internal.Factory;

public final class MediaSendingTrackerImpl_Factory implements Factory<MediaSendingTrackerImpl> {
  @Override
  public MediaSendingTrackerImpl get() {
    return newInstance();
  }

  public static MediaSendingTrackerImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MediaSendingTrackerImpl newInstance() {
    return new MediaSendingTrackerImpl();
  }

  private static final class InstanceHolder {
    static final MediaSendingTrackerImpl_Factory INSTANCE = new MediaSendingTrackerImpl_Factory();
  }
}

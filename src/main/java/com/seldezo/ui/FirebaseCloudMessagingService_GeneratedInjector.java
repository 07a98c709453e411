package com.seldezo.ui;

public interface FirebaseCloudMessagingService_GeneratedInjector {
  void injectFirebaseCloudMessagingService(FirebaseCloudMessagingService instance);
}

package com.seldezo.ui;

public interface MeshUserProfileActivity_GeneratedInjector {
  void injectMeshUserProfileActivity(MeshUserProfileActivity activity);
}

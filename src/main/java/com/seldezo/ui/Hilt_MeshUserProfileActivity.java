package com.seldezo.ui;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_MeshUserProfileActivity extends SeldezoActivity {
  private boolean injected = false;

  Hilt_MeshUserProfileActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((MeshUserProfileActivity_GeneratedInjector) this.generatedComponent()).injectMeshUserProfileActivity(UnsafeCasts.<MeshUserProfileActivity>unsafeCast(this));
    }
  }
}

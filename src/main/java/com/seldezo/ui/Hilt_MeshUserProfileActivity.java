package com.seldezo.ui;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_MeshUserProfileActivity<Helper extends MeshBaseUserProfileHelper> extends MeshBaseProfileActivity<Helper> {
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

package com.seldezo.ui.camera;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
public final class CameraPreviewViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.seldezo.ui.camera.CameraPreviewViewModel";

  @KeepFieldType
  CameraPreviewViewModel keepFieldType;
}

package com.seldezo.di;

import com.seldezo.json.JsonLibrary;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SingletonDependencies_Companion_ProvideJsonLibraryFactory implements Factory<JsonLibrary> {
  @Override
  public JsonLibrary get() {
    return provideJsonLibrary();
  }

  public static SingletonDependencies_Companion_ProvideJsonLibraryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static JsonLibrary provideJsonLibrary() {
    return Preconditions.checkNotNullFromProvides(SingletonDependencies.Companion.provideJsonLibrary());
  }

  private static final class InstanceHolder {
    static final SingletonDependencies_Companion_ProvideJsonLibraryFactory INSTANCE = new SingletonDependencies_Companion_ProvideJsonLibraryFactory();
  }
}

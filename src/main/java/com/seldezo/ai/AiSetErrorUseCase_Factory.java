package com.seldezo.ai;

import com.seldezo.json.JsonLibrary;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AiSetErrorUseCase_Factory implements Factory<AiSetErrorUseCase> {
  private final Provider<AiRepository> repositoryProvider;

  private final Provider<JsonLibrary> jsonLibraryProvider;

  private AiSetErrorUseCase_Factory(Provider<AiRepository> repositoryProvider, Provider<JsonLibrary> jsonLibraryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.jsonLibraryProvider = jsonLibraryProvider;
  }

  @Override
  public AiSetErrorUseCase get() {
    return newInstance(repositoryProvider.get(), jsonLibraryProvider.get());
  }

  public static AiSetErrorUseCase_Factory create(Provider<AiRepository> repositoryProvider, Provider<JsonLibrary> jsonLibraryProvider) {
    return new AiSetErrorUseCase_Factory(repositoryProvider, jsonLibraryProvider);
  }

  public static AiSetErrorUseCase newInstance(AiRepository repository, JsonLibrary jsonLibrary) {
    return new AiSetErrorUseCase(repository, jsonLibrary);
  }
}

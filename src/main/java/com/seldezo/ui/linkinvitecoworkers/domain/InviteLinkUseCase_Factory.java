package com.seldezo.ui.linkinvitecoworkers.domain;

import com.seldezo.localization.LanguageManager;
import com.seldezo.plugins.PluginRegistry;
import com.seldezo.ui.linkinvitecoworkers.data.LinkInviteRepository;
import com.seldezo.util.Time;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class InviteLinkUseCase_Factory implements Factory<InviteLinkUseCase> {
  private final Provider<LinkInviteRepository> repositoryProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<PluginRegistry> pluginRegistryProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<Time> timeProvider;

  private InviteLinkUseCase_Factory(Provider<LinkInviteRepository> repositoryProvider, Provider<LanguageManager> languageManagerProvider, Provider<PluginRegistry> pluginRegistryProvider, Provider<CoroutineDispatcher> ioDispatcherProvider, Provider<Time> timeProvider) {
    this.repositoryProvider = repositoryProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.pluginRegistryProvider = pluginRegistryProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.timeProvider = timeProvider;
  }

  @Override
  public InviteLinkUseCase get() {
    return newInstance(repositoryProvider.get(), languageManagerProvider.get(), DoubleCheck.lazy(pluginRegistryProvider), ioDispatcherProvider.get(), timeProvider.get());
  }

  public static InviteLinkUseCase_Factory create(Provider<LinkInviteRepository> repositoryProvider, Provider<LanguageManager> languageManagerProvider, Provider<PluginRegistry> pluginRegistryProvider, Provider<CoroutineDispatcher> ioDispatcherProvider, Provider<Time> timeProvider) {
    return new InviteLinkUseCase_Factory(repositoryProvider, languageManagerProvider, pluginRegistryProvider, ioDispatcherProvider, timeProvider);
  }

  public static InviteLinkUseCase newInstance(LinkInviteRepository repository, LanguageManager languageManager, Lazy<PluginRegistry> pluginRegistry, CoroutineDispatcher ioDispatcher, Time time) {
    return new InviteLinkUseCase(repository, languageManager, pluginRegistry, ioDispatcher, time);
  }
}

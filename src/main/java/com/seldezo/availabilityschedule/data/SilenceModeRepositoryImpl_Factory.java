package com.seldezo.availabilityschedule.data;

import com.seldezo.availabilityschedule.domain.GetDefaultAccountAvailabilityScheduleUseCase;
import com.seldezo.core.Logger;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class SilenceModeRepositoryImpl_Factory implements Factory<SilenceModeRepositoryImpl> {
  private final Provider<SilenceModeLocalDataSourceImpl> localDataSourceProvider;

  private final Provider<AvailabilityScheduleRemoteDataSource> remoteDataSourceProvider;

  private final Provider<AvailabilityScheduleRepository> availabilityScheduleRepositoryProvider;

  private final Provider<GetDefaultAccountAvailabilityScheduleUseCase> getDefaultScheduleProvider;

  private final Provider<AvailabilityScheduleMapper> mapperProvider;

  private final Provider<CoroutineDispatcher> mainDispatcherProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<Logger> loggerProvider;

  private SilenceModeRepositoryImpl_Factory(Provider<SilenceModeLocalDataSourceImpl> localDataSourceProvider, Provider<AvailabilityScheduleRemoteDataSource> remoteDataSourceProvider, Provider<AvailabilityScheduleRepository> availabilityScheduleRepositoryProvider, Provider<GetDefaultAccountAvailabilityScheduleUseCase> getDefaultScheduleProvider, Provider<AvailabilityScheduleMapper> mapperProvider, Provider<CoroutineDispatcher> mainDispatcherProvider, Provider<CoroutineDispatcher> ioDispatcherProvider, Provider<Logger> loggerProvider) {
    this.localDataSourceProvider = localDataSourceProvider;
    this.remoteDataSourceProvider = remoteDataSourceProvider;
    this.availabilityScheduleRepositoryProvider = availabilityScheduleRepositoryProvider;
    this.getDefaultScheduleProvider = getDefaultScheduleProvider;
    this.mapperProvider = mapperProvider;
    this.mainDispatcherProvider = mainDispatcherProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public SilenceModeRepositoryImpl get() {
    return newInstance(localDataSourceProvider.get(), remoteDataSourceProvider.get(), availabilityScheduleRepositoryProvider.get(), getDefaultScheduleProvider.get(), mapperProvider.get(), mainDispatcherProvider.get(), ioDispatcherProvider.get(), loggerProvider.get());
  }

  public static SilenceModeRepositoryImpl_Factory create(Provider<SilenceModeLocalDataSourceImpl> localDataSourceProvider, Provider<AvailabilityScheduleRemoteDataSource> remoteDataSourceProvider, Provider<AvailabilityScheduleRepository> availabilityScheduleRepositoryProvider, Provider<GetDefaultAccountAvailabilityScheduleUseCase> getDefaultScheduleProvider, Provider<AvailabilityScheduleMapper> mapperProvider, Provider<CoroutineDispatcher> mainDispatcherProvider, Provider<CoroutineDispatcher> ioDispatcherProvider, Provider<Logger> loggerProvider) {
    return new SilenceModeRepositoryImpl_Factory(localDataSourceProvider, remoteDataSourceProvider, availabilityScheduleRepositoryProvider, getDefaultScheduleProvider, mapperProvider, mainDispatcherProvider, ioDispatcherProvider, loggerProvider);
  }

  public static SilenceModeRepositoryImpl newInstance(SilenceModeLocalDataSourceImpl localDataSource, AvailabilityScheduleRemoteDataSource remoteDataSource, AvailabilityScheduleRepository availabilityScheduleRepository, GetDefaultAccountAvailabilityScheduleUseCase getDefaultSchedule, AvailabilityScheduleMapper mapper, CoroutineDispatcher mainDispatcher, CoroutineDispatcher ioDispatcher, Logger logger) {
    return new SilenceModeRepositoryImpl(localDataSource, remoteDataSource, availabilityScheduleRepository, getDefaultSchedule, mapper, mainDispatcher, ioDispatcher, logger);
  }
}

package com.seldezo.availabilityschedule.data;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AvailabilityScheduleRepositoryImpl_Factory implements Factory<AvailabilityScheduleRepositoryImpl> {
  private final Provider<AvailabilityScheduleLocalDataSource> localDataSourceProvider;

  private final Provider<AvailabilityScheduleRemoteDataSource> remoteDataSourceProvider;

  private final Provider<AvailabilityScheduleMapper> mapperProvider;

  private AvailabilityScheduleRepositoryImpl_Factory(Provider<AvailabilityScheduleLocalDataSource> localDataSourceProvider, Provider<AvailabilityScheduleRemoteDataSource> remoteDataSourceProvider, Provider<AvailabilityScheduleMapper> mapperProvider) {
    this.localDataSourceProvider = localDataSourceProvider;
    this.remoteDataSourceProvider = remoteDataSourceProvider;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public AvailabilityScheduleRepositoryImpl get() {
    return newInstance(localDataSourceProvider.get(), remoteDataSourceProvider.get(), mapperProvider.get());
  }

  public static AvailabilityScheduleRepositoryImpl_Factory create(Provider<AvailabilityScheduleLocalDataSource> localDataSourceProvider, Provider<AvailabilityScheduleRemoteDataSource> remoteDataSourceProvider, Provider<AvailabilityScheduleMapper> mapperProvider) {
    return new AvailabilityScheduleRepositoryImpl_Factory(localDataSourceProvider, remoteDataSourceProvider, mapperProvider);
  }

  public static AvailabilityScheduleRepositoryImpl newInstance(AvailabilityScheduleLocalDataSource localDataSource, AvailabilityScheduleRemoteDataSource remoteDataSource, AvailabilityScheduleMapper mapper) {
    return new AvailabilityScheduleRepositoryImpl(localDataSource, remoteDataSource, mapper);
  }
}

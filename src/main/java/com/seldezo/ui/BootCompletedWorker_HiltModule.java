package com.seldezo.ui;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

/** Generated code from Hilt. Do not modify! */
@OriginatingElement(topLevelClass = BootCompletedWorker.class)
@Module
@InstallIn(SingletonComponent.class)
public interface BootCompletedWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.seldezo.ui.BootCompletedWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(BootCompletedWorker_AssistedFactory factory);
}

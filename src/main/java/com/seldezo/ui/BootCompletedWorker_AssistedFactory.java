package com.seldezo.ui;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

/** Generated code from Hilt. Do not modify! */
@AssistedFactory
public interface BootCompletedWorker_AssistedFactory extends WorkerAssistedFactory<BootCompletedWorker> {
}

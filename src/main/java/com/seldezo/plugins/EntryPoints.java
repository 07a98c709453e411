package com.seldezo.plugins;

import android.content.Context;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.accounts.ImportAccountsUseCase;
import com.seldezo.accounts.RemoveAllAccountsUseCase;
import com.seldezo.config.Config;
import com.seldezo.core.Logger;
import com.seldezo.ui.AppInitDelayedAction;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

/**
 * Hilt entry points through which plug-in code and other classes that Hilt does not build reach
 * the application's singletons.
 */
public interface EntryPoints {

    @EntryPoint
    @InstallIn(SingletonComponent.class)
    interface ConfigEntryPoint {
        Config config();
    }

    @EntryPoint
    @InstallIn(SingletonComponent.class)
    interface DelayedActionEntryPoint {
        AppInitDelayedAction delayedAction();
    }

    @EntryPoint
    @InstallIn(SingletonComponent.class)
    interface GetActiveAccountEntryPoint {
        GetActiveAccountUseCase getActiveAccount();
    }

    @EntryPoint
    @InstallIn(SingletonComponent.class)
    interface ImportAccountsUseCaseEntryPoint {
        ImportAccountsUseCase importAccounts();
    }

    @EntryPoint
    @InstallIn(SingletonComponent.class)
    interface LoggerEntryPoint {
        Logger logger();
    }

    @EntryPoint
    @InstallIn(SingletonComponent.class)
    interface PluginRegistryEntryPoint {
        PluginRegistry pluginRegistry();
    }

    @EntryPoint
    @InstallIn(SingletonComponent.class)
    interface RemoveAllAccountsEntryPoint {
        RemoveAllAccountsUseCase removeAllAccounts();
    }

    /**
     * The application's plug-in registry, read through its entry point.
     */
    static PluginRegistry pluginRegistry(Context context) {
        return EntryPointAccessors.fromApplication(context, PluginRegistryEntryPoint.class).pluginRegistry();
    }
}

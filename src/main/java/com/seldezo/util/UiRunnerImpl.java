package com.seldezo.util;

import com.seldezo.ui.SeldezoStarter;

import javax.inject.Inject;

/**
 * Runs commands on the UI thread, through the handler of the app starter.
 */
public class UiRunnerImpl implements Runner {
    private final SeldezoStarter starter;

    @Inject
    public UiRunnerImpl(SeldezoStarter starter) {
        this.starter = starter;
    }

    @Override
    public void post(Runnable command) {
        starter.post(command);
    }

    @Override
    public void post(Runnable command, long delayMs) {
        starter.post(command, delayMs);
    }
}

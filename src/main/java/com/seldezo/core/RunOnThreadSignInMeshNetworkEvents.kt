/*
 * Wraps a SignInMeshNetworkEvents callback so each event is handed to runner.post instead of being
 * called directly; the callback then runs wherever runner executes posted blocks, with every
 * event's arguments captured unchanged in the lambda.
 */
package com.seldezo.core

import com.seldezo.util.Runner

class RunOnThreadSignInMeshNetworkEvents(
    private val runner: Runner,
    private val callback: SignInMeshNetworkEvents,
) : SignInMeshNetworkEvents {
    override fun onCustomizationDownloadError(error: SignInMeshNetworkEvents.Error) {
        runner.post { callback.onCustomizationDownloadError(error) }
    }

    override fun onCustomizationDownloadSuccess() {
        runner.post { callback.onCustomizationDownloadSuccess() }
    }

    override fun onLoginError() {
        runner.post { callback.onLoginError() }
    }

    override fun onLoginStarted() {
        runner.post { callback.onLoginStarted() }
    }

    override fun onLoginSuccess() {
        runner.post { callback.onLoginSuccess() }
    }
}

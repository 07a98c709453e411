package com.seldezo.core

import com.seldezo.util.Runner

/**
 * Told how signing in to a mesh network goes: first its configuration is downloaded, then the
 * account signs in. Every event does nothing by default.
 */
interface SignInMeshNetworkEvents {
    enum class Error {
        PARAMETERS,
        NETWORK,
        UNKNOWN,
    }

    fun onCustomizationDownloadSuccess() {}

    fun onCustomizationDownloadError(error: Error) {}

    fun onLoginStarted() {}

    fun onLoginSuccess() {}

    fun onLoginError() {}

    companion object {
        /**
         * Delivers the events to callback through the runner (e.g. on the UI thread).
         */
        @JvmStatic
        fun runOnThread(callback: SignInMeshNetworkEvents, runner: Runner): SignInMeshNetworkEvents =
            RunOnThreadSignInMeshNetworkEvents(runner, callback)

        /**
         * Events that are only logged.
         */
        @JvmStatic
        fun getDefault(logger: Logger): SignInMeshNetworkEvents = object : SignInMeshNetworkEvents {
            override fun onCustomizationDownloadSuccess() {
                logger.write("(OEM) Network config downloaded")
            }

            override fun onCustomizationDownloadError(error: Error) {
                logger.writeError("(OEM) Network config download failed ($error)")
            }

            override fun onLoginError() {
                logger.writeError("(OEM) Sign in to the network failed")
            }
        }
    }
}

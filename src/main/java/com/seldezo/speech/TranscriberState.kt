/*
 * Lists the states a transcriber can be in, from setup and asset checks through recording,
 * transcribing, idle and error.
 */
package com.seldezo.speech

sealed interface TranscriberState {
    data object Uninitialized : TranscriberState

    data object Initializing : TranscriberState

    data object Recording : TranscriberState

    data object Transcribing : TranscriberState

    /**
     * Keeps the state it was entered from plus optional text and alternatives, which default to
     * none.
     */
    class Idle(val previousState: TranscriberState, val text: String?, val alternatives: List<String> = emptyList()) : TranscriberState

    data object Error : TranscriberState

    class AssetsDownloading(val progress: Int) : TranscriberState

    data object AssetsMissing : TranscriberState

    data object AssetsInvalid : TranscriberState

    data object AssetsDownloadError : TranscriberState
}

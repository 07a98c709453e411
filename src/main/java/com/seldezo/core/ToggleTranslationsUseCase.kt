package com.seldezo.core

/**
 * Turns the translation of messages on and off in the history.
 */
interface ToggleTranslationsUseCase

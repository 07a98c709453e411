package com.seldezo.ui.introflow.domain

/** The name of the active account's work network. */
interface GetWorkspaceNameUseCase {
    operator fun invoke(): String
}

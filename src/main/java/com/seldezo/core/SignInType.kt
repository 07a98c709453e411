package com.seldezo.core

enum class SignInType {
    NORMAL,
    RECONNECT,
    ADD_ACCOUNT,
    NEW_ACCOUNT,
}

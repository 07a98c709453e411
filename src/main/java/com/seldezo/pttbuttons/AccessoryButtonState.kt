package com.seldezo.pttbuttons

enum class AccessoryButtonState {
    PRESSED,
    RELEASED,
    UNCHANGED,
}

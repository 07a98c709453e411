package com.seldezo.pttbuttons

enum class PttAddButtonResult {
    ADD_SUCCESSFUL,
    UPDATED,
    ADD_FAILED,
}

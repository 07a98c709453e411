package com.seldezo.platform.input

/**
 * The recent key presses, oldest first, for telling repeats and duplicates apart and for
 * identifying a new button from the keys the user pressed.
 */
interface PttBackstack {
    val last: PttKeyPress?

    /**
     * Adds [press]; with [expires] it is dropped again once it is old.
     */
    fun add(press: PttKeyPress, expires: Boolean = true)

    fun allPresses(): List<PttKeyPress>

    fun pressesWithAction(action: Int): List<PttKeyPress>

    /** The presses of one key, oldest first. */
    fun getPresses(keyCode: Int): List<PttKeyPress>

    fun hasHandledPress(): Boolean

    fun clear()
}

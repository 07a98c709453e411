/*
 * Value type holding a list of names, whose equality compares the list contents.
 */
package com.seldezo.platform.buttons

data class ConnectedPttAccessoryIdentity(val names: List<String>)

package com.seldezo.localization

/**
 * One selectable language: its display name and the locale file that holds its strings.
 */
interface Language {
    val name: String
    val file: String
}

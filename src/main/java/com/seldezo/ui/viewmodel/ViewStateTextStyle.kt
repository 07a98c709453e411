package com.seldezo.ui.viewmodel

/**
 * Marks an Int that holds the style resource (a text appearance) of a [ViewStateText].
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class ViewStateTextStyle

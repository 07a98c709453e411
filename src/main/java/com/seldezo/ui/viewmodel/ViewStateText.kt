package com.seldezo.ui.viewmodel

/**
 * A text of a view state: [PlainText], [FullyStyledText] or [PartiallyStyledText].
 */
sealed class ViewStateText

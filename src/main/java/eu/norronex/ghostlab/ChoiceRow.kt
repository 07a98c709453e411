/*
 * Pairs a choice row's LinearLayout container with its CommRadioGlyph dot.
 */
package eu.norronex.ghostlab

import android.widget.LinearLayout

data class ChoiceRow(
    val container: LinearLayout,
    val dot: CommRadioGlyph
)

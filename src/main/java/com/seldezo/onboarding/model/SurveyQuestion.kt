/*
 * Holds one survey question and parcels it by hand. writeToParcel writes the title key, the choice
 * count, each choice, then the two analytics strings, and CREATOR reads them back in exactly that
 * order. A field added to one side must be added at the same position on the other, or every later
 * value is read from the wrong place.
 */
package com.seldezo.onboarding.model

import android.os.Parcel
import android.os.Parcelable
import com.seldezo.ui.consumerchannelquestionnaire.SurveyChoice

/**
 * Describes a single survey question.
 */
data class SurveyQuestion(
    /**
     * A localization key for the title.
     */
    val titleLanguageKey: String,
    /**
     * The list of choices.
     */
    val choices: List<SurveyChoice>,

    /**
     * The analytics event key.
     */
    val analyticsEventKey: String,

    /**
     * The analytics parameter.
     */
    val analyticsParameter: String,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(titleLanguageKey)
        dest.writeInt(choices.size)
        choices.forEach { it.writeToParcel(dest, flags) }
        dest.writeString(analyticsEventKey)
        dest.writeString(analyticsParameter)
    }

    companion object CREATOR : Parcelable.Creator<SurveyQuestion> {
        override fun createFromParcel(parcel: Parcel): SurveyQuestion {
            // The `!!` throws if a null string is read here. The writer always writes these
            // non-null properties, so a round trip from writeToParcel succeeds.
            val titleLanguageKey = parcel.readString()!!
            // The count is written before the choices so the reader knows how many SurveyChoice
            // records to read before the analytics strings begin.
            val choiceCount = parcel.readInt()
            val answers = ArrayList<SurveyChoice>(choiceCount)
            repeat(choiceCount) { answers.add(SurveyChoice.CREATOR.createFromParcel(parcel)) }
            val analyticsEventKey = parcel.readString()!!
            val analyticsParameter = parcel.readString()!!
            return SurveyQuestion(
                titleLanguageKey = titleLanguageKey,
                choices = answers,
                analyticsEventKey = analyticsEventKey,
                analyticsParameter = analyticsParameter
            )
        }

        override fun newArray(size: Int): Array<SurveyQuestion?> = arrayOfNulls(size)
    }
}

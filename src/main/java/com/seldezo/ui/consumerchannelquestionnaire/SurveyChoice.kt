/*
 * Carries one survey answer, made up of a language key for its label, a value code and an
 * analytics code, and makes it Parcelable by hand.
 */
package com.seldezo.ui.consumerchannelquestionnaire

import android.os.Parcel
import android.os.Parcelable

data class SurveyChoice(
    val textLanguageKey: String,
    val value: Int,
    val analyticsValue: Int,
) : Parcelable {

    fun getAnalyticsKey(): Int {
        return analyticsValue
    }

    fun getTextKey(): String {
        return textLanguageKey
    }

    fun getValueCode(): Int {
        return value
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Field order here must match createFromParcel: the string first, then value, then
        // analyticsValue.
        dest.writeString(textLanguageKey)
        dest.writeInt(value)
        dest.writeInt(analyticsValue)
    }

    class Creator : Parcelable.Creator<SurveyChoice> {
        override fun createFromParcel(parcel: Parcel): SurveyChoice {
            // The !! throws if the parcel holds a null string where the label key is expected.
            return SurveyChoice(parcel.readString()!!, parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<SurveyChoice?> {
            return arrayOfNulls<SurveyChoice>(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SurveyChoice> = Creator()
    }
}

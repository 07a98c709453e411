/*
 * Carries a plug-in activity request across a Parcel. It writes the view model class and the view
 * binding class as serializables, the flags as an int, the back action by its enum name, and the
 * bundle last.
 */
package com.seldezo.plugins

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

data class PlugInActivityRequest(
    val viewModelClass: Class<out PlugInViewModel>?,
    val viewBindingClass: Class<out PlugInViewBinding>?,
    val flags: Int = 0,
    var backAction: PlugInBackAction = PlugInBackAction.goBack,
    var bundle: Bundle? = null,
): Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PlugInActivityRequest> {
            // Reads the fields in the same order that writeToParcel writes them. Changing the
            // order on one side only misreads every field after the change. valueOf throws if the
            // stored name matches no PlugInBackAction constant.
            override fun createFromParcel(parcel: Parcel): PlugInActivityRequest = PlugInActivityRequest(
                parcel.readSerializable() as Class<out PlugInViewModel>?,
                parcel.readSerializable() as Class<out PlugInViewBinding>?,
                parcel.readInt(), PlugInBackAction.valueOf(parcel.readString()!!),
                parcel.readBundle(PlugInActivityRequest::class.java.classLoader)
            )
            override fun newArray(size: Int): Array<PlugInActivityRequest?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(viewModelClass)
        dest.writeSerializable(viewBindingClass)
        // This is this.flags, the request's own flags, not the flags parameter, which holds the
        // Parcel write flags.
        dest.writeInt(this.flags)
        dest.writeString(backAction.name)
        dest.writeBundle(bundle)
    }
}

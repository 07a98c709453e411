package com.seldezo.ui.workDomainFlow

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

/** A screen of the work sign-up flow, which shows its own toolbar as the activity's action bar. */
abstract class BaseWorkFragment : Fragment() {

    /** Makes [toolbar] the action bar; [showBack] shows the up arrow. */
    fun setSupportActionBar(toolbar: Toolbar, showBack: Boolean) {
        val activity = activity as? AppCompatActivity ?: return
        activity.setSupportActionBar(toolbar)
        activity.supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(showBack)
            setDisplayShowTitleEnabled(false)
        }
    }

    fun setupToolbar(toolbar: Toolbar, showBack: Boolean) = setSupportActionBar(toolbar, showBack)

    fun setDisplayHomeAsUp(toolbar: Toolbar, showBack: Boolean) = setSupportActionBar(toolbar, showBack)
}

package com.seldezo.ui.viewmodel

import androidx.lifecycle.ViewModel

/** An activity whose screen shows the state of a view model. */
interface ViewModelActivity {
    fun getViewModel(): ViewModel? = null
}

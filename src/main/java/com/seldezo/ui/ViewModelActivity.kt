package com.seldezo.ui

/**
 * An app activity whose screen shows the state of a view model.
 */
abstract class ViewModelActivity : SeldezoActivity(), com.seldezo.ui.viewmodel.ViewModelActivity

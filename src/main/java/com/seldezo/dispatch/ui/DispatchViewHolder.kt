package com.seldezo.dispatch.ui

/**
 * Shows one kind of dispatch view model; DispatchViewChooser binds the holder of the current model.
 */
interface DispatchViewHolder<T : DispatchViewModel> {
    val viewModel: T?

    fun setViewModel(viewModel: T?)

    fun refresh()
}

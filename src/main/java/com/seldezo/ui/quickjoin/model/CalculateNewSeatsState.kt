/*
 * Three-stage state for seat calculation; only Success carries plan data.
 */
package com.seldezo.ui.quickjoin.model

sealed class CalculateNewSeatsState {
    data object Loading : CalculateNewSeatsState()

    data class Success(val planData: AddMoreSeatsPlanData) : CalculateNewSeatsState()

    data object Error : CalculateNewSeatsState()
}

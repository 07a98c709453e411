package com.seldezo.ui.introflow

import androidx.lifecycle.MutableLiveData
import com.seldezo.accounts.Account
import com.seldezo.client.core.UserCategory
import org.json.JSONObject

/**
 * The use survey: what the user picks, where the survey is, and the answer the server holds.
 */
interface UserCategorizationManager {

    /** The steps of the survey. */
    sealed class State {
        data object CollectingUseType : State()
        data object CollectingUseIndustry : State()
        data object Done : State()
    }

    val stateLiveData: MutableLiveData<State>
    val selectedUseType: UseType?
    val selectedUseIndustry: UseIndustry?

    /** The answer confirmed by the server, if any. */
    val selectedUseCategory: UserCategory?

    /** The answer as analytics user properties. */
    val userCategoryKV: Map<String, String?>

    fun setState(state: State)
    fun setUseType(useType: UseType?)
    fun setUseIndustry(useIndustry: UseIndustry?)
    fun reset()

    /** Sends the picked answer for [account]. */
    fun add(account: Account)

    /** True while an answer that failed to go out waits to be sent again. */
    fun hasRetryState(account: Account): Boolean

    /** Sends such an answer again. */
    fun restoreRetryState(account: Account)

    /** Reads the survey answer from the lists of the login reply. */
    fun parseLoginLists(json: JSONObject?)

    /** Adds the survey list to a login request. */
    fun addSurveyList(json: JSONObject)
}

/*
 * Tracks a user's use-type and industry choices, the flow state shown by the UI, and the category
 * last stored from a request or from login data. add sends the current choices through a network
 * request. A parseable response stores the category and clears the account's retry entry, while
 * the error path saves the choices in account settings so restoreRetryState can send them again.
 * Login JSON is read by parseLoginLists, and addSurveyList writes the matching list id back with
 * the last timestamp it saw.
 */
package com.seldezo.ui.introflow

import androidx.lifecycle.MutableLiveData
import com.seldezo.accounts.Account
import com.seldezo.client.core.NetworkUserCategorizationAdd
import com.seldezo.client.core.UserCategory
import com.seldezo.core.Logger
import com.seldezo.json.JsonLibraryAccess
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.ui.introflow.UserCategorizationManager.State
import dagger.Lazy
import javax.inject.Inject
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class UserCategorizationManagerImpl @Inject constructor(
    private val environmentProvider: Lazy<NetworkCoreEnvironment>,
    private val logger: Logger,
) :
    UserCategorizationManager {

    companion object {
        /**
         * Account-settings key for a JSON UserCategory awaiting resend; it is written on the error
         * path and removed after a parseable add response.
         */
        private const val RETRY_KEY = "user_categorization_survey_retry"

        /**
         * Id of the survey list exchanged with the login data
         */
        private const val SURVEY_LIST_NAME = "use_case_survey_2023q1"

        private const val LOG_PREFIX = "(USERCATEGORIZATION)"

        private const val PRIMARY_USE_CASE_KEY = "primary_use_case"

        private const val SECONDARY_USE_CASE_KEY = "secondary_use_case"
    }

    /**
     * Timestamp of the survey list last read from login data, echoed by addSurveyList; it stays 0
     * until a list with items is parsed.
     */
    private var lastTimestamp: Long = 0
    private var category: UserCategory? = null
    private var useType: UseType? = null
    private var useIndustry: UseIndustry? = null
    /**
     * Starts in CollectingUseType; setState changes it through postValue, so observers see each
     * change later on the main thread.
     */
    private val liveState = MutableLiveData<State>(State.CollectingUseType)

    init {
        logger.write("$LOG_PREFIX Init")
    }

    override fun add(account: Account) {
        // Sends the in-memory selections, passing null for any choice not yet made.
        startCategorizationAdd(account, useType?.let { it.text }, useIndustry?.text)
    }

    override val selectedUseCategory: UserCategory?
        get() = category

    override fun parseLoginLists(json: JSONObject?) {
        // A missing json, or a lists value that is not an array, leaves all state untouched.
        val lists = json?.optJSONArray("lists") ?: return

        for (index in 0 until lists.length()) {
            val list = lists.getJSONObject(index) ?: continue

            val listName = list.optString("id") ?: ""

            // The id match ignores case, and each matching entry is parsed, so with duplicates the
            // last one that has items wins.
            if (listName.equals(SURVEY_LIST_NAME, true)) {
                parseLoginList(list.toString())
            }
        }
    }

    /**
     * Built from the category of the last successful add or login list; both values are null when
     * none is known.
     */
    override val userCategoryKV: Map<String, String?>
        get() = mapOf(
            PRIMARY_USE_CASE_KEY to category?.useType,
            SECONDARY_USE_CASE_KEY to category?.useIndustry
        )

    /**
     * Clears only the state and the in-memory choices; category and any saved retry entry stay as
     * they are.
     */
    override fun reset() {
        setState(State.CollectingUseType)
        setUseType(null)
        setUseIndustry(null)
    }

    override val selectedUseIndustry: UseIndustry?
        get() = useIndustry

    override val stateLiveData: MutableLiveData<State>
        get() = liveState

    private fun startCategorizationAdd(account: Account, useType: String?, useIndustry: String?) {
        val engine = environmentProvider.get()
        val networkRequest = NetworkUserCategorizationAdd(
            engine,
            useType,
            useIndustry,
            { type, industry, data -> handleAddResult(account, type, industry, data) },
            { error -> saveRetryState(useType, useIndustry, account, error) }
        )

        networkRequest.runAsync(null)
    }

    override val selectedUseType: UseType?
        get() = useType

    override fun restoreRetryState(account: Account) {
        // optString with a null fallback makes a missing key return early, just as an empty saved
        // value does.
        val saved = account.settings.optString(RETRY_KEY, null)
        if (saved.isNullOrEmpty()) {
            return
        }

        val savedCategory = JsonLibraryAccess.parse(saved, UserCategory::class.java)
        startCategorizationAdd(account, savedCategory?.useType, savedCategory?.useIndustry)
    }

    private fun handleAddResult(
        account: Account,
        useType: String?,
        useIndustry: String?,
        data: String,
    ) {
        // The response is only checked for parseability; a body that gives null leaves the retry
        // entry and category unchanged.
        JsonLibraryAccess.parse(
            data,
            UserCategorizationAddResult::class.java
        ) ?: return

        account.settings.removeKey(RETRY_KEY)
        // Category takes the values that were sent, not fields from the response.
        category = UserCategory(useType, useIndustry)
    }

    private fun saveRetryState(useType: String?, useIndustry: String?, account: Account, error: String?) {
        val retryData = UserCategory(useType, useIndustry)
        // Stored as JSON under RETRY_KEY, the same form restoreRetryState parses back.
        val raw = JsonLibraryAccess.produce(retryData, UserCategory::class.java)
        account.settings.putString(RETRY_KEY, raw)
    }

    private fun parseLoginList(useCategorization: String?) {
        if (useCategorization.isNullOrEmpty()) {
            return
        }

        logger.write("$LOG_PREFIX  Add list from login $useCategorization")
        // Only JSONException is caught here; it is logged and the result falls back to null.
        var parsed = try {
            JsonLibraryAccess.parse(
                useCategorization,
                SeldezoList::class.java
            )
        } catch (e: JSONException) {
            logger.writeError("$LOG_PREFIX Could not parse list", e)
            null
        }

        // A list with no items or an empty array counts as size 0 and changes nothing; otherwise
        // only the first item's category is kept, so with two items items[0].data is stored.
        val size = parsed?.items?.count() ?: 0

        if (size > 0) {
            lastTimestamp = parsed?.ts ?: 0
            category = parsed?.items?.first()?.data
        }
    }

    override fun setUseType(useType: UseType?) {
        this.useType = useType
    }

    override fun setUseIndustry(useIndustry: UseIndustry?) {
        this.useIndustry = useIndustry
    }

    override fun addSurveyList(json: JSONObject) {
        // Replaces any existing lists key on json with a single entry, for example {"id":
        // SURVEY_LIST_NAME, "ts": 0} before any login list was read.
        val lists = JSONArray()
        val surveyList = JSONObject()
        surveyList.put("id", SURVEY_LIST_NAME)
        surveyList.put("ts", lastTimestamp)
        lists.put(surveyList)
        json.put("lists", lists)
    }

    override fun setState(state: State) {
        stateLiveData.postValue(state)
    }

    override fun hasRetryState(account: Account): Boolean {
        // True only for a non-empty saved entry, the same check restoreRetryState uses before
        // resending.
        return account.settings.optString(RETRY_KEY, null).isNullOrEmpty().not()
    }
}

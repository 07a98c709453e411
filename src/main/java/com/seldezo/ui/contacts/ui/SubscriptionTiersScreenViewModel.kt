package com.seldezo.ui.contacts.ui

import android.app.Activity
import com.seldezo.iap.model.SubscriptionPlanType
import com.seldezo.ui.contacts.model.ClickifyData
import com.seldezo.ui.contacts.model.SubscriptionTiersTextData
import com.seldezo.ui.iap.model.IapSupportCategory
import com.seldezo.ui.iap.model.IapSupportFormVisualEffect
import com.seldezo.ui.workDomainFlow.analytics.IapSupportAnalyticsSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/** What the subscription tiers screen reads and tells its view model. */
interface SubscriptionTiersScreenViewModel {
    fun getUiState(): StateFlow<WorkSubscriptionTiersScreenUiState>
    fun isLoading(): StateFlow<Boolean>
    fun getSelectedUsersOptionFlow(): StateFlow<Int>
    fun getLessUsersDialogVisible(): StateFlow<Boolean>
    fun getFetchPlansErrorVisible(): StateFlow<Boolean>
    fun getTextData(): StateFlow<SubscriptionTiersTextData>
    fun getSelectedPlanType(): StateFlow<SubscriptionPlanType>
    fun getUserCountOptionsFlow(): StateFlow<List<Int>>
    fun getPlusPrice(): Flow<String>
    fun getCorePrice(): Flow<String>
    fun getSelectedPrice(): Flow<String>
    fun getDefaultPlanType(): SubscriptionPlanType
    fun getClickifyData(): StateFlow<ClickifyData?>
    fun getSupportFormEffects(): Flow<IapSupportFormVisualEffect>
    fun dismissLessUsersDialog()
    fun onDismissUnableToFetchPlansError()
    fun onSectionExpanded(isExpanded: Boolean)
    fun onIapSupportFormRequested(source: IapSupportAnalyticsSource)
    fun onIapSupportFormSubmitted(category: IapSupportCategory, source: IapSupportAnalyticsSource)
    fun onIapSupportFormDismissed(category: IapSupportCategory?, source: IapSupportAnalyticsSource)
    fun setFormOpenTick(tick: Long)
    fun getFormOpenTick(): Long
    fun setSelectedPlanType(planType: SubscriptionPlanType)
    fun onSuccessfulIapPurchase()
    fun onSelectedUsersOptionChanged(selectedUserOption: Int)
    fun startPurchase(activity: Activity): Boolean
}

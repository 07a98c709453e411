package com.seldezo.ui.iap.data

import com.seldezo.ui.iap.model.IapCancelSurveyCategory
import com.seldezo.ui.iap.model.IapSupportCategory
import com.seldezo.ui.iap.model.IapSupportResponse
import kotlinx.coroutines.flow.Flow

/** Support requests and the cancellation survey of the subscription, sent to the work API. */
interface IapSupportRepository {
    fun createSupportTicket(category: IapSupportCategory): Flow<IapSupportResponse>

    /** Emits whether the survey answer was accepted. */
    fun submitCancellationSurvey(category: IapCancelSurveyCategory, feedback: String?): Flow<Boolean>
}

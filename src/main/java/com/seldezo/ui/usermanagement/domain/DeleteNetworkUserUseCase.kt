package com.seldezo.ui.usermanagement.domain

import com.seldezo.accounts.Account
import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.UniversalAnalyticsEvent
import com.seldezo.ui.usermanagement.data.UserManagementRepository
import com.seldezo.ui.usermanagement.model.DeleteUserResponse
import com.seldezo.ui.usermanagement.model.UserManagementNetworkResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import javax.inject.Inject

/** Deletes users from the account's network; the outcome is reported to [onResponse]. */
class DeleteNetworkUserUseCase @Inject constructor(
    private val repository: UserManagementRepository,
    private val analytics: AnalyticsController,
) {
    operator fun invoke(
        account: Account,
        userNames: List<String>,
        scope: CoroutineScope,
        onResponse: (DeleteUserResponse) -> Unit,
    ) {
        if (userNames.isEmpty()) return
        scope.launch {
            val response = when (val result = repository.deleteUsersList(userNames, account).firstOrNull()) {
                is UserManagementNetworkResponse.Success -> {
                    analytics.trackEvent(
                        UniversalAnalyticsEvent("network_user_deleted").addProperty("users_deleted", userNames.size)
                    )
                    DeleteUserResponse.Success(userNames)
                }
                is UserManagementNetworkResponse.Error -> DeleteUserResponse.Error(result.code, result.message)
                else -> DeleteUserResponse.Error(null, null)
            }
            onResponse(response)
        }
    }
}

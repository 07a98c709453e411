package com.seldezo.ui.quickjoin.domain

import com.seldezo.accounts.Account
import com.seldezo.iap.NetworkInfoRepository
import com.seldezo.iap.model.NetworkInfoResponse
import com.seldezo.iap.model.SubscriptionPlanType
import com.seldezo.ui.iap.domain.CanUpgradeInAppUseCase
import com.seldezo.ui.quickjoin.model.AvailableLicencesData
import javax.inject.Inject

/**
 * Reads how many more users the account's work network can take, and whether its subscription
 * can be upgraded in the app.
 */
class GetAvailableLicensesUseCase @Inject constructor(
    private val networkInfoRepository: NetworkInfoRepository,
    private val canUpgradeInAppUseCase: CanUpgradeInAppUseCase,
) {
    /**
     * @param subscriptionType the plan the store reports as bought on this device, or null.
     */
    suspend operator fun invoke(account: Account, subscriptionType: SubscriptionPlanType?): AvailableLicencesData {
        val network = account.networkUrl?.takeIf { it.isNotEmpty() } ?: return AvailableLicencesData.GenericError
        val info = when (val response = networkInfoRepository.getNetworkInfo(network)) {
            is NetworkInfoResponse.Success -> response.data
            else -> return AvailableLicencesData.GenericError
        }
        val remaining = info.usersRemaining ?: if (info.canAddUsers) 1 else 0
        // A plan bought in the store must match the network's package to be changed here.
        val samePackage = subscriptionType == null || info.packageType.isEmpty() ||
            info.packageType.equals(subscriptionType.text, ignoreCase = true)
        return AvailableLicencesData.Success(
            canAddUsers = info.canAddUsers && remaining > 0,
            availableSeats = remaining.coerceAtLeast(0),
            maxUsers = info.maxUsers,
            canUpgradeInApp = info.enabled && samePackage && canUpgradeInAppUseCase(account),
        )
    }
}

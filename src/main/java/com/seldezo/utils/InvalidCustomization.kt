package com.seldezo.utils

import com.seldezo.core.Customization
import com.seldezo.core.CustomizationFetchCallback
import com.seldezo.core.NetworkAddress
import com.seldezo.network.LoginServerConnector
import kotlin.Int

/**
 * The customization of an account whose network is not known (yet): not valid, no servers and
 * no addresses.
 */
object InvalidCustomization : Customization {
    override fun isValid(): Boolean = false

    override fun isBuiltIn(): Boolean = false

    override fun isCustom(): Boolean = false

    override fun isMesh(): Boolean = false

    override fun isSeldezo(): Boolean = false

    override fun needsToBeRedownloaded(): Boolean = false

    /**
     * There is nothing to fetch for it.
     */
    override fun fetchConfig(url: String?, loginServerConnector: LoginServerConnector?, callback: CustomizationFetchCallback?) {
        callback?.onError(CustomizationFetchCallback.Error.ERROR_VALIDATION)
    }

    override fun getNetwork(): String = ""

    override fun getNetworkHost(): String = ""

    override fun getNetworkUrl(): String = ""

    override fun getTlsRealm(): String = ""

    override fun getUseAuthTokens(): Boolean = false

    override fun getRsaOaepPadding(): Boolean = false

    override fun getMinimumPasswordLength(): Int = 0

    override fun getLoginServers(): Array<NetworkAddress> = emptyArray()

    override fun getPrimaryLoginServerAddresses(): Array<NetworkAddress> = emptyArray()

    override fun addLoginSeverPort(address: NetworkAddress?): NetworkAddress? = address

    override fun getSupernodes(): Array<NetworkAddress> = emptyArray()

    override fun getSupernodeTcpPorts(): IntArray = IntArray(0)

    override fun getProfilesServiceAddress(): NetworkAddress? = null

    override fun setProfileServer(value: String?) {
    }

    override fun getMainUrl(): String = ""

    override fun getDownloadUrl(): String = ""

    override fun getSupportUrl(): String = ""

    override fun getForgotPasswordUrl(): String = ""

    override fun getPrivacyPolicyUrl(): String = ""

    override fun getTosUrl(): String = ""

    override fun getMasterSubscriptionAgreementUrl(): String = ""

    override fun getProblemReportUrl(): String = ""

    override fun getFallbackProblemReportUrl(): String = ""

    override fun getDiagnosticReportUrl(): String = ""

    override fun getBluetoothLeListUrl(): String = ""

    override fun getAdminSignonCheckUrl(): String = ""

    override fun getRegisterSeldezoWorkIapPurchaseUrl(): String = ""

    override fun getStartSeldezoWorkTrialUrl(consumerUsername: String?): String = ""

    override fun getInviteCoworkerUrl(userName: String?, accountEmail: String?): String = ""

    override fun getSendInviteUrl(companyId: String?, language: String?): String = ""

    override fun getConsumerUpsellContentUrl(language: String?, deviceId: String?, theme: Int): String = ""

    override fun getConsumerUpsellImageUrl(imageName: String?): String = ""

    override fun createUgcReportContactName(message: String?): String = ""
}

/*
 * Wraps the HTTP calls of a work-email onboarding flow: suggesting a network name, checking
 * whether an email is a business address, checking whether an email already has a network, and
 * creating trial networks with or without a request signature. Each public method gets a fresh
 * HttpClient from the provider, installs a listener, posts a form-urlencoded body and returns a
 * replay-1 MutableSharedFlow at once. The listener parses the JSON reply and emits one result by
 * launching on the shared main-dispatcher scope, so a collector that subscribes after the reply
 * still receives it. Both trial-creation methods share one listener factory and one body builder.
 */
package com.seldezo.ui.workDomainFlow.data

import com.seldezo.accounts.Accounts
import com.seldezo.core.Logger
import com.seldezo.crypto.Crypto
import com.seldezo.di.MainDispatcher
import com.seldezo.network.HttpClient
import com.seldezo.network.HttpClientListenerAdapter
import com.seldezo.platform.CustomizationMesh
import com.seldezo.platform.NetworkInfoImpl
import com.seldezo.ui.workDomainFlow.model.CreateTrialNetworkResponse
import com.seldezo.ui.workDomainFlow.model.NetworkCheckResponse
import com.seldezo.ui.workDomainFlow.model.StatusCode
import com.seldezo.ui.workDomainFlow.model.TrialData
import com.seldezo.util.StringUtils
import com.seldezo.util.SystemUtils
import com.seldezo.util.UrlEncoder
import com.seldezo.zac.CommonZacEntries
import java.util.TimeZone
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Being a singleton, every call shares the one scope below and the same injected collaborators.
 */
@Singleton
class WorkEmailRepositoryImpl @Inject constructor(
    private val httpClientProvider: Provider<HttpClient>,
    private val logger: Logger,
    private val accounts: Accounts,
    private val crypto: Crypto,
    @MainDispatcher private val mainDispatcher: CoroutineDispatcher,
) : WorkEmailRepository {
    /**
     * The scope is created on first use and lives as long as this object; nothing here cancels it.
     */
    private val scope: CoroutineScope by lazy { CoroutineScope(mainDispatcher) }

    override fun getSuggestedNetworkName(companyName: String): Flow<String>? {
        // An empty company name makes no request, and the caller gets null instead of a flow.
        if (companyName.isEmpty()) return null

        val url = CustomizationMesh.getNetworkCheckUrl(companyName)
        val httpClient = httpClientProvider.get()

        // With replay 1, a collector that subscribes after the reply still sees the suggestion.
        val channel = MutableSharedFlow<String>(replay = 1)
        httpClient.listener = object : HttpClientListenerAdapter() {
            override fun onHttpError(
                sender: HttpClient?,
                error: Int,
                message: String?,
                response: Array<ByteArray>?,
            ) {
                // The error path only writes a log line, so the returned flow emits nothing in
                // that case.
                logger.writeError("$LOG_PREFIX Failed to generate network name for $companyName: $error: $message")
            }

            override fun onHttpSuccess(sender: HttpClient?, response: Array<ByteArray>?) {
                val body = StringUtils.fromUtf8(response)
                // A null body yields a null json; a body that is not valid JSON makes the
                // JSONObject constructor throw a JSONException.
                val json = body?.let { JSONObject(it) }
                // optString returns an empty string when the key is missing, so any parsed object
                // emits something: {"suggested_name":"acme"} emits "acme", and {} emits "".
                val suggestion = json?.optString("suggested_name")
                if (suggestion != null) {
                    scope.launch {
                        channel.emit(suggestion)
                    }
                }
            }
        }
        // The company name travels in the URL, so the body is a fixed flag.
        httpClient.post(
            url,
            StringUtils.toUtf8("generate_suggested_name=true"),
            "application/x-www-form-urlencoded",
            null,
            true,
            true,
            null,
            false,
        )
        return channel
    }

    override fun isWorkDomain(email: String): Flow<Boolean>? {
        if (email.isEmpty()) return null

        val httpClient = httpClientProvider.get()
        val channel = MutableSharedFlow<Boolean>(replay = 1)
        // collector is the same flow under a second name.
        val collector = channel
        val url = CustomizationMesh.getEmailCheckUrl()

        if (CommonZacEntries.skipVendorDomainCheck.get() && email.endsWith("@vendor.example", ignoreCase = true)) {
            scope.launch {
                collector.emit(false)
            }
            return channel
        }

        httpClient.listener = object : HttpClientListenerAdapter() {
            override fun onHttpError(
                sender: HttpClient?,
                error: Int,
                message: String?,
                response: Array<ByteArray>?,
            ) {
                // Every HTTP error is reported as false, so callers cannot tell a failed check
                // from a non-business address.
                scope.launch {
                    collector.emit(false)
                }
            }

            override fun onHttpSuccess(sender: HttpClient?, response: Array<ByteArray>?) {
                val body = StringUtils.fromUtf8(response)
                val json = body?.let { JSONObject(it) }
                // A null body, a missing key or a non-boolean value all fall back to false.
                val isBusiness = json?.optBoolean("isBusiness", false) ?: false

                scope.launch {
                    collector.emit(isBusiness)
                }
            }
        }
        httpClient.post(
            url,
            StringUtils.toUtf8("email=${UrlEncoder.encode(email)}"),
            "application/x-www-form-urlencoded",
            null,
            true,
            true,
            null,
            false,
        )
        return channel
    }

    override fun createTrialNetwork(
        trialData: TrialData,
        backendAnalyticsSource: String,
        locale: String,
    ): Flow<CreateTrialNetworkResponse> {
        // This is the JVM default zone id, for example "Europe/Berlin", and it is sent as the
        // timezone field.
        val timezone = TimeZone.getDefault().id
        val httpClient = httpClientProvider.get()
        val channel = MutableSharedFlow<CreateTrialNetworkResponse>(replay = 1)
        val url = CustomizationMesh.getNetworkAddUrl(trialData.networkName)
        val listener = createHttpListener(channel, trialData)
        val postData = buildTrialRequestBody(trialData, backendAnalyticsSource, timezone, locale)

        // The listener is installed before the post is issued.
        httpClient.listener = listener
        httpClient.post(url, postData, "application/x-www-form-urlencoded", null, true, true, null, false)
        return channel
    }

    override fun hasNetworkAssociated(email: String, checkDomainTrial: Boolean?): Flow<NetworkCheckResponse>? {
        if (email.isEmpty()) return null
        
        // The same URL helper as the name suggestion is used, but with null in place of a company
        // name.
        val url = CustomizationMesh.getNetworkCheckUrl(null)
        val httpClient = httpClientProvider.get()
        val channel = MutableSharedFlow<NetworkCheckResponse>(replay = 1)

        val listener = object : HttpClientListenerAdapter() {
            override fun onHttpError(
                sender: HttpClient?,
                error: Int,
                message: String?,
                response: Array<ByteArray>?,
            ) {
                logger.writeError("$LOG_PREFIX Network email check failed ($error; $message")
                scope.launch { channel.emit(NetworkCheckResponse.Error) }
            }

            override fun onHttpSuccess(sender: HttpClient?, response: Array<ByteArray>?) {
                val body = StringUtils.fromUtf8(response)
                val json = body?.let { JSONObject(it) }
                // The code is compared as a string, and optString also turns a numeric JSON value
                // into its text. A missing body or a missing key gives "", which lands in Other.
                val result = json?.optString("code") ?: ""
                when (result) {
                    // Each StatusCode is turned into text so that it can be matched against the
                    // string taken from the JSON.
                    StatusCode.OK.code.toString() -> {
                        scope.launch { channel.emit(NetworkCheckResponse.Ok) }
                    }

                    StatusCode.INVALID_EMAIL_RFC.code.toString() -> {
                        scope.launch { channel.emit(NetworkCheckResponse.InvalidEmail) }
                    }

                    StatusCode.NETWORK_EMAIL_ALREADY_EXISTS.code.toString() -> {
                        scope.launch { channel.emit(NetworkCheckResponse.NetworkEmailExists) }
                    }

                    StatusCode.ACTIVE_TRIAL_DOMAIN.code.toString() -> {
                        scope.launch { channel.emit(NetworkCheckResponse.ActiveTrialDomain) }
                    }

                    else -> {
                        scope.launch { channel.emit(NetworkCheckResponse.Other) }
                    }
                }
            }
        }

        // For checkDomainTrial == true the body reads "admin_email=<encoded
        // email>&check_active=true"; false or null leaves the second pair out.
        val httpData = buildString {
            append("admin_email=${UrlEncoder.encode(email)}")
            if (checkDomainTrial == true) append("&check_active=true")
        }

        httpClient.apply {
            this.listener = listener
            post(url, StringUtils.toUtf8(httpData), "application/x-www-form-urlencoded", null, true, true, null, false)
        }

        return channel
    }

    override fun createNativeTrial(
        trialData: TrialData,
        backendAnalyticsSource: String,
        locale: String,
    ): Flow<CreateTrialNetworkResponse> {
        val channel = MutableSharedFlow<CreateTrialNetworkResponse>(replay = 1)
        val collector = channel
        // Without an RSA key pair on the current account, no request is made and the flow gets
        // UnknownError.
        val keyPair = accounts.current.rsaKeyPair
        if (keyPair == null) {
            scope.launch {
                collector.emit(CreateTrialNetworkResponse.UnknownError)
            }
            return channel
        }
        val timezone = TimeZone.getDefault().id
        val httpClient = httpClientProvider.get()
        httpClient.readErrors = true
        val url = CustomizationMesh.getNetworkAddUrl(trialData.networkName)
        val listener = createHttpListener(channel, trialData)
        val postData = buildTrialRequestBody(trialData, backendAnalyticsSource, timezone, locale)
        // The request body is signed with the account's private key over its SHA-256 hex digest
        val digest = crypto.bytesToHex(crypto.getSha256(postData))
        // The private key signs the UTF-8 bytes of the hex digest string, not the raw body.
        val postDataSignature = keyPair.keyPrivate.sign(StringUtils.toUtf8(digest))

        httpClient.apply {
            // TIMEOUT_MS is 30000 ms, which is 30 seconds; only the signed path sets a timeout.
            setTimeout(TIMEOUT_MS)
            this.listener = listener
            // A null consumer username sends an empty Username header; the body carries
            // consumer_username only when it is non-null.
            setRequestHeader("Username", trialData.consumerUserName.orEmpty())
            setRequestHeader("Signature", postDataSignature)
            post(url, postData, "application/x-www-form-urlencoded", null, true, true, null, false)
        }
        return channel
    }

    private fun createHttpListener(
        channel: MutableSharedFlow<CreateTrialNetworkResponse>,
        trialData: TrialData,
    ) = object : HttpClientListenerAdapter() {
        override fun onHttpError(sender: HttpClient?, error: Int, message: String?, response: Array<ByteArray>?) {
            // Connectivity is checked when the error arrives: if the device is connected the
            // result is UnknownError, otherwise NoInternetError.
            if (NetworkInfoImpl.getInstance().isConnected) {
                scope.launch {
                    channel.emit(CreateTrialNetworkResponse.UnknownError)
                }
            } else {
                scope.launch {
                    channel.emit(CreateTrialNetworkResponse.NoInternetError)
                }
            }
            // The message prefers the response body, then the client message, then an empty
            // string. The emit is launched, so this log line may be written before the emission
            // runs.
            val errorMessage = response?.let { StringUtils.fromUtf8(it) } ?: message ?: ""
            logger.writeError("$LOG_PREFIX Trial network creation failed: $error - $errorMessage")
        }

        override fun onHttpSuccess(sender: HttpClient?, response: Array<ByteArray>?) {
            val body = StringUtils.fromUtf8(response)
            val json = body?.let { JSONObject(it) }
            val result = json?.optString("code")

            // Only the name-exists code counts as failure here. Any other code, a missing code or
            // an unparsable body all lead to Success.
            if (result == StatusCode.NETWORK_NAME_ALREADY_EXISTS.code.toString()) {
                scope.launch {
                    channel.emit(CreateTrialNetworkResponse.NetworkNameExistsError)
                }
                logger.writeError("$LOG_PREFIX Trial network creation failed: network name ${trialData.networkName} already exists")
            } else {
                // A missing mobileASO gives Success(""), and so does a null json.
                val aso = json?.optString("mobileASO", "") ?: ""
                scope.launch {
                    channel.emit(CreateTrialNetworkResponse.Success(aso))
                }
            }
        }
    }

    /**
     * The builder writes the fields in a fixed order and URL-encodes each value before converting
     * the whole string to UTF-8 bytes.
     */
    private fun buildTrialRequestBody(
        trialData: TrialData,
        backendAnalyticsSource: String,
        timezone: String,
        locale: String,
    ): ByteArray = StringUtils.toUtf8Safe(buildString {
        append("admin_name=${UrlEncoder.encode(trialData.adminName)}")
        append("&admin_email=${UrlEncoder.encode(trialData.adminEmail)}")
        // The password is never sent as entered, only as its MD5 hex digest.
        append("&admin_password_hash=${UrlEncoder.encode(StringUtils.md5hex(trialData.password, crypto))}")
        append("&company=${UrlEncoder.encode(trialData.companyName)}")
        append("&admin_phone=${UrlEncoder.encode(trialData.phoneNumber)}")
        append("&industry=${UrlEncoder.encode(trialData.industry)}")
        append("&customer_potential=${UrlEncoder.encode(trialData.companySize)}")
        append("&preferred_language=${UrlEncoder.encode(locale)}")
        append("&timezone=${UrlEncoder.encode(timezone)}")
        // These two flags are constant for every trial request.
        append("&iap_support=1")
        append("&source=${UrlEncoder.encode(backendAnalyticsSource)}")
        append("&operating_system=${UrlEncoder.encode(SystemUtils.getPlatform())}")
        append("&operating_version=${UrlEncoder.encode(SystemUtils.getOsVersion())}")
        append("&device_name=${UrlEncoder.encode(SystemUtils.getColloquialDeviceName())}")
        append("&iap_extended_user_capacity=true")

        // The optional fields are appended only when they are non-null, so an absent value leaves
        // its key out entirely.
        trialData.consumerUserName?.let { consumer ->
            append("&consumer_username=${UrlEncoder.encode(consumer)}")
        }

        trialData.timestamp?.let { timestamp ->
            append("&timestamp=${UrlEncoder.encode(timestamp.toString())}")
        }
    })

    companion object {
        // This prefix starts every log line written in this class.
        private const val LOG_PREFIX = "(WorkDomainFlow)"
        private const val TIMEOUT_MS = 30000
    }
}

/*
 * Builds a diagnostic report on the IO dispatcher from three sources: values read from
 * Diagnostics, certificates in the Android CA store grouped by alias prefix, and TLS probes
 * against a fixed host list. createReportMetadata is the only entry point and packs all results
 * into ReportMetadata. The probes make blocking HTTPS calls, which is why the whole build runs
 * inside withContext(ioDispatcher). Certificate and probe problems are written into the report as
 * text lines, so callers get a report rather than an exception.
 */
package com.seldezo.client.core

import android.os.Build
import com.seldezo.core.Diagnostics
import com.seldezo.di.IoDispatcher
import com.seldezo.network.HttpClient
import com.seldezo.util.StringUtils
import com.seldezo.util.Time
import dagger.Lazy
import java.security.KeyStore
import java.security.cert.X509Certificate
import java.util.Locale
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class CreateReportMetadataUseCase @Inject constructor(
    private val diagnosticsLazy: Lazy<Diagnostics>,
    private val httpClientProvider: Provider<HttpClient>,
    private val time: Time,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
) {
    suspend fun createReportMetadata(): ReportMetadata =
        withContext(ioDispatcher) {
            // The lazy Diagnostics is first resolved here, so that work happens on the IO thread.
            val diagnostics = diagnosticsLazy.get()
            ReportMetadata(
                diagnostics.firebaseAnalyticsStatus,
                diagnostics.firebaseInstanceId,
                diagnostics.googlePlayServicesAppVersionName,
                diagnostics.googlePlayServicesLibVersionName,
                diagnostics.timeStarted,
                diagnostics.describeBatteryStatus(),
                listCertificatesOfType("system"),
                listCertificatesOfType("user"),
                buildTlsReport()
            )
        }

    /**
     * Probes each host once with TLSv1.2 only. From API 29 (Q) it adds a TLSv1.3-only probe and a
     * combined probe, so six hosts give 18 lines on Q or later and 6 below it, plus any error
     * lines.
     */
    private fun buildTlsReport(): List<String> {
        val result = mutableListOf<String>()
        val tls13supported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        for (host in reportHosts) {
            checkHostTls(host, arrayOf("TLSv1.2"), result)
            if (tls13supported) {
                checkHostTls(host, arrayOf("TLSv1.3"), result)
                checkHostTls(host, arrayOf("TLSv1.2", "TLSv1.3"), result)
            }
        }
        return result
    }

    /**
     * Appends one summary line per probe: host, allowed versions, negotiated version, status,
     * elapsed time and certificate chain. A second, tab-indented line follows when the request
     * failed with error text.
     */
    private fun checkHostTls(address: String, allowedTlsVersions: Array<String>, to: MutableList<String>) {
        val httpClient = httpClientProvider.get()
        // Each probe configures the client it gets from the provider, so lastUsedTlsVersion and
        // lastCertificateChainInfo refer to this request.
        httpClient.setAllowedTlsVersions(allowedTlsVersions)
        httpClient.setTimeout(10_000)
        // This local shadows the injected field, so the duration below reaches the field through
        // this@CreateReportMetadataUseCase.
        val time = time.tickCount
        val response = httpClient.getSync("https://$address", "User Agent", false, true, null)
        // Ticks are divided by 1000 to give seconds, e.g. 1000 to 3500 gives "2.5 s". Locale.ROOT
        // keeps the decimal separator a dot.
        val duration = String.format(Locale.ROOT, "%.1f s", (this@CreateReportMetadataUseCase.time.tickCount - time) / 1000f)
        to.add("$address ${allowedTlsVersions.joinToString("/")} -> ${httpClient.lastUsedTlsVersion}: ${response.statusCode}; $duration; ${httpClient.lastCertificateChainInfo.describeCertificateChain()}")
        // A status below 1 is treated as no HTTP response. Each line of the error text is indented
        // with a tab so it nests under the summary.
        if (response.statusCode < 1) {
            val error = response.error
            if (error.isNotEmpty()) {
                to.add("\t${error.replace("\n", "\n\t")}")
            }
        }
    }

    /**
     * Returns the CNs of X509 certificates whose alias starts with type, sorted. It yields "None"
     * when nothing matches and one class-and-message line if anything throws.
     */
    private fun listCertificatesOfType(type: String): List<String>  {
        val result = mutableListOf<String>()
        try {
            val keyStore = KeyStore.getInstance("AndroidCAStore")
            if (keyStore != null) {
                // The key store must be loaded before its aliases can be enumerated.
                keyStore.load(null, null)
                val aliases = mutableListOf<X509Certificate>()
                for (alias in keyStore.aliases().toList().filterIsInstance<String>()) {
                    if (alias.startsWith(type)) {
                        keyStore.getCertificate(alias)?.let {
                            if (it is X509Certificate) {
                                aliases.add(it)
                            }
                        }
                    }
                }

                for (c in aliases) {
                    val data = c.subjectX500Principal.name
                    val sans = mutableListOf<String>()
                    // Certificates whose subject has no CN field are left out of the list.
                    val cn = data.extractDnField("CN")
                    if (cn != null) {
                        sans.clear()
                        c.subjectAlternativeNames?.let {
                            // Each alternative-name record is a list whose Int entries are
                            // followed by their values. Only String values are searched for CN or
                            // SAN fields.
                            for (record in it.filterIsInstance<List<*>>()) {
                                // Records hold (type, value) pairs
                                for (j in record.indices step 2) {
                                    if (record[j] is Int && j + 1 < record.size) {
                                        val value = record[j + 1]
                                        if (value is String) {
                                            value.extractDnField("CN")?.also { x -> sans.add(x) }
                                            value.extractDnField("SAN")?.also { x -> sans.add(x) }
                                        }
                                    }
                                }
                            }
                        }
                        data.extractDnField("SAN")?.also { sans.add(it) }
                        if (sans.isEmpty()) {
                            result.add(cn)
                        } else {
                            // With extra names this gives, for example, "Root CA (a, b)"; a
                            // certificate without them shows its bare CN.
                            result.add("$cn ${sans.joinToString(prefix = "(", postfix = ")")}")
                        }
                    }
                }
                result.sort()
            } else {
                result.add("Null key store")
            }
        } catch (ex: Throwable) {
            result.add("${ex.javaClass.name}; ${ex.message}")
        }
        if (result.isEmpty()) {
            result.add("None")
        }
        return result
    }

    companion object {
        private val reportHosts = listOf(
            "app-measurement.com",
            "google-analytics.com",
            "firebaseremoteconfig.googleapis.com",
            "crashlytics.com",
            "enterprise.example",
            "consumer.example",
        )

        /**
         * Splits on commas and returns the value of the first field starting with name followed by
         * "=". For example, "CN=Foo,O=Bar" with "O" gives "Bar". It returns null when no field
         * matches, and the found value goes through StringUtils.nonEmptyOrNull.
         */
        private fun String.extractDnField(name: String): String? {
            val fields = this.split(",")
            for (field in fields) {
                if (field.startsWith("$name=")) {
                    return StringUtils.nonEmptyOrNull(field.substring(name.length + 1))
                }
            }
            return null
        }

        /**
         * Joins one label per certificate with " -> ", in array order. Each label falls back from
         * CN to OU to O, and a null chain gives a fixed message.
         */
        private fun Array<X509Certificate>?.describeCertificateChain(): String {
            if (this == null) {
                return "No certificate chain"
            }
            val subject = StringBuilder()
            for (cert in this) {
                if (subject.isNotEmpty()) {
                    subject.append(" -> ")
                }
                val principalName = StringUtils.nonEmptyOrNull(cert.subjectX500Principal.name)
                var cn: String? = null
                if (principalName != null) {
                    // Escaped commas are turned into plain commas before the field split.
                    val subj = principalName.replace("\\,", ",")
                    cn = subj.extractDnField("CN")
                    if (cn == null) {
                        cn = subj.extractDnField("OU")
                        if (cn == null) {
                            cn = subj.extractDnField("O")
                        }
                    }
                }
                subject.append(cn ?: " Unknown")
            }
            return subject.toString()
        }
    }
}

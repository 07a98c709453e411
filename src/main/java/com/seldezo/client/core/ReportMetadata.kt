/*
 * An immutable record of device and diagnostic details, including system and user certificate
 * authority lists and TLS test results, with an optional free-text body that defaults to null.
 */
package com.seldezo.client.core

data class ReportMetadata(
    val firebaseAnalyticsStatus: String,
    val firebaseInstanceId: String?,
    val googlePlayServicesAppVersionName: String,
    val googlePlayServicesLibVersionName: String,
    val timeStarted: Long,
    val batteryStatus: String,
    val systemCaList: List<String>,
    val userCaList: List<String>,
    val tlsTestResults: List<String>,
    val body: String? = null
)

/*
 * Bundles company, admin, password, network, industry and size strings, all required;
 * consumerUserName and timestamp default to null.
 */
package com.seldezo.ui.workDomainFlow.model

data class TrialData(
        val companyName: String,
        val adminName: String,
        val adminEmail: String,
        val password: String,
        val phoneNumber: String,
        val networkName: String,
        val industry: String,
        val companySize: String,
        val consumerUserName: String? = null,
        val timestamp: Long? = null
)

/*
 * Turns a user- or MDM-supplied network address into a full URL with a scheme and a trailing
 * slash, or null when it can't. A simple host name gets a default domain, and IPv6 hosts are
 * bracketed. Input without "://" is parsed as http and then rebuilt with http for IP addresses or
 * https for domain names, while input that has a scheme keeps it.
 */
package com.seldezo.platform

import com.seldezo.core.Logger
import com.seldezo.utils.bracketIpv6Host
import com.seldezo.utils.stripBrackets

import java.net.URL

import javax.inject.Inject

import org.apache.commons.validator.routines.InetAddressValidator

class NormalizeSeldezoWorkUrlUseCase @Inject constructor(
    private val logger: Logger
) : (String?) -> String? {
    override fun invoke(url: String?): String? {
        // Null or empty input returns null before anything is logged.
        val input = url?.takeIf { it.isNotEmpty() }?.trim() ?: return null
        val maybeUrl = if (CustomizationMesh.isSimpleHostName(input)) {
            "$input.zellowork.com" // Default to domain for the simple names
        } else {
            input
        }.bracketIpv6Host()

        // A null from bracketIpv6Host is reported as a bad IPv6 address.
        if (maybeUrl == null) {
            logger.writeError("Failed to normalize network URL $input: bad IPv6 address")
            return null
        }

        var result: String
        var explanation = "explicit protocol"

        try {
            val hasProtocol = maybeUrl.contains("://")
            // This constructor will throw if the url isn't legal.
            result = URL(
                if (hasProtocol) {
                    maybeUrl
                } else {
                    "http://$maybeUrl"
                }
            ).run {
                if (hasProtocol) {
                    this
                } else {
                    val host = host
                    if (host.isNullOrEmpty()) {
                        logger.writeError("Failed to normalize network URL $input: no host")
                        return null
                    }
                    val useHttp = InetAddressValidator().isValid(host.stripBrackets())
                    val protocol = if (useHttp) {
                        "http"
                    } else {
                        "https"
                    }
                    explanation = "no protocol, " + if (useHttp) {
                        "IP address defaults to http"
                    } else {
                        "domain name defaults to https"
                    }
                    // Port and file come from the http-parsed URL, so a missing port (-1) stays
                    // out of the result.
                    URL(protocol, host, port, file)
                }
            }.toString()
        } catch (e: Throwable) {
            logger.writeError("Failed to normalize network URL $input", e)
            return null
        }

        // Enforce a slash at the end
        if (!result.endsWith("/")) {
            result += '/'
        }

        logger.write("Normalized network URL $input to $result ($explanation)")
        return result
    }
}

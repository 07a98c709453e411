package com.seldezo.util

import java.net.MalformedURLException
import java.net.URI
import java.net.URISyntaxException
import java.net.URL
import java.util.HashMap

object UrlUtils {

    @JvmStatic
    fun extractHost(uri: String?): String {
        val host = parseUri(uri)?.host
        if (host != null) {
            return StringUtils.stripIpV6Brackets(host) ?: ""
        }

        return ""
    }

    @JvmStatic
    fun extractHostAndPort(uri: String?): String {
        val parsed = parseUri(uri) ?: return ""
        val host = StringUtils.stripIpV6Brackets(parsed.host) ?: ""
        val port = parsed.port
        // URI.port is -1 when the address names no port, so only an explicit port is appended. A
        // parsed host example.com with port 8080 gives "example.com:8080".
        if (port > 0) {
            return "$host:$port"
        }

        return host
    }

    @JvmStatic
    fun extractParams(address: String): Map<String, String> {
        val ret: MutableMap<String, String> = HashMap<String, String>()

        try {
            val url = URL(address)
            val query = url.query
            if (query != null) {
                // Keys are kept raw and values are decoded. A pair without = gets an empty value,
                // and a repeated key keeps its last value, so "a=1&b&a=2" gives a=2 and b="". No
                // https default is added here, so an address without a scheme throws
                // MalformedURLException and yields an empty map.
                val pairs = query.split("&")
                for (pair in pairs) {
                    val index = pair.indexOf("=")
                    val key = pair.substring(0, if (index >= 0) index else pair.length)
                    val value = if (index >= 0) UrlEncoder.decode(pair.substring(index + 1)) else ""
                    ret[key] = value
                }
            }
        } catch (ignored: MalformedURLException) {   }

        return ret
    }

    @JvmStatic
    fun extractSchemeHostPort(uri: String?): String? {
        val encoded: String = StringUtils.addIpV6Brackets(uri) ?: return null
        val hasScheme = encoded.contains("://")
        val MalformedURLEncoded = try {
            if (!hasScheme) "https://$encoded" else encoded
        } catch (ignored: MalformedURLException) {
            return null
        }

        val netUri = try {
            URI(MalformedURLEncoded)
        } catch (ignored: URISyntaxException) {
            return null
        }
        val host = netUri.host ?: return null
        val scheme = netUri.scheme
        val port = netUri.port

        val netSchemeHostPort = URI(scheme, null, host, port, null, null, null)
        return netSchemeHostPort.toString()
    }

    private fun parseUri(uri: String?): URI? {
        val encoded: String = StringUtils.addIpV6Brackets(uri) ?: return null
        return try {
            val hasScheme = encoded.contains("://")
            val urlString = if (!hasScheme) "https://$encoded" else encoded
            val url = URI(urlString)
            // A string that URI accepts but that has no server host, such as an opaque URI, is
            // treated as a failure.
            if (url.host != null) url else null
        } catch (ignored: MalformedURLException) {
            null
        } catch (ignored: URISyntaxException) {
            null
        }
    }

    @JvmStatic
    fun replaceHost(address: String?, domain: String?): String? {
        // Blank input gives null; any failure inside replaceHostImpl returns the address
        // unchanged.
        return if (address.isNullOrBlank()) {
            null
        } else {
            replaceHostImpl(address, domain) ?: address
        }
    }

    @JvmStatic
    fun replaceHostAndProto(address: String?, newDomainAndProto: URL?): String? {
        return if (address.isNullOrBlank()) {
            null
        } else {
            replaceHostAndProtoImpl(address, newDomainAndProto) ?: address
        }
    }

    private fun replaceHostAndProtoImpl(address: String, domain: URL?): String? {
        if (domain == null) {
            return null
        } else {
            try {
                val url = URL(address)
                if (url.host.isNullOrBlank()) {
                    return null
                } else {
                    val newUrl = URL(domain.protocol, domain.host, url.port, url.file)
                    return newUrl.toString()
                }
            } catch (ignored: MalformedURLException) {
                return null
            }
        }
    }

    private fun replaceHostImpl(network: String, domain: String?): String? {
        if (domain == null) {
            return null
        } else {
            try {
                val url = URL(network)
                if (url.host.isNullOrBlank()) {
                    return null
                } else {
                    // Only the host changes. URL.file holds just the path and query, so the
                    // fragment and user info of network are not kept.
                    val newUrl = URL(url.protocol, domain, url.port, url.file)
                    return newUrl.toString()
                }
            } catch (ignored: MalformedURLException) {
                return null
            }
        }
    }

    fun addParams(address: String, params: Map<String, String>): String {
        return try {
            val uri = URI(address)
            // With Map plus, an entry in params replaces an existing query key of the same name.
            // Existing pairs come out in HashMap order, not in their order in the address.
            val map = extractParams(address) + params
            val builder = StringBuilder()

            for ((key, value) in map) {
                if (builder.isNotEmpty()) {
                    builder.append("&")
                }

                // Keys are appended as they stand; only values go through UrlEncoder.encode.
                builder.append(key).append("=").append(UrlEncoder.encode(value))
            }

            // The values are encoded above, so the query is put after the address here: the URI
            // constructor would quote their percent signs a second time.
            val result = URI(uri.scheme, uri.authority, uri.path, null, null)
            "$result?$builder" + (uri.rawFragment?.let { "#$it" } ?: "")
        } catch (ignored: Throwable) {
            // Any failure, including an address that URI rejects, returns the address unchanged.
            address
        }
    }
}

package com.seldezo.core.links

import com.seldezo.util.StringUtils

class Link(link: String, type: Int, start: Int, end: Int) {

    /**
     * Link type mask: 1 for web, 2 for mail, 4 for phone.
     */
    var type: Int = 0

    var begin: Int = 0

    var end: Int = 0

    var link: String? = null

    init {
        // An empty link leaves type, begin and end at 0 and link null, so toString returns an
        // empty string.
        if (!StringUtils.isNullOrEmpty(link)) {
            this.type = type
            this.begin = start
            this.end = end

            when (type) {
                1 -> {
                    if (!link.contains("://")) {
                        this.link = protoHttp + link
                    } else {
                        this.link = link
                    }
                }
                2 -> this.link = if (StringUtils.containsCaseInsensitive(link, protoMail))
                    link.substring(7)
                else
                    link
                4 -> this.link = if (StringUtils.containsCaseInsensitive(link, protoCall))
                    link.substring(4)
                else
                    link
            }
        }
    }

    override fun toString(): String = when (this.type) {
        1 -> normalize(this.link, protoHttp)
        2 -> protoMail + this.link
        4 -> protoCall + this.link
        else -> ""
    }

    companion object {

        private const val protoCall = "tel:"
        private const val protoHttp = "http://"
        private const val protoMail = "mailto:"

        private fun normalize(link: String?, proto: String): String {
            return if (link?.startsWith(proto, ignoreCase = true) == true) {
                proto + link?.substring(proto.length)
            } else link ?: ""

        }
    }
}

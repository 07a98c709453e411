package eu.norronex.ghostlab

import java.io.IOException

/**
 * A refused team-map request: the HTTP status and the server's error code.
 */
class CommMapFailure(val status: Int, val code: String) : IOException(code)

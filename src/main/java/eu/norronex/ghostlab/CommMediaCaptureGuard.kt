/*
 * Lets one token at a time hold media capture; the holder may re-acquire, and only it can release.
 */
package eu.norronex.ghostlab

object CommMediaCaptureGuard {
  private var owner: Any? = null

  @Synchronized fun acquire(token: Any): Boolean =
    if (owner == null || owner === token) { owner = token; true } else false

  @Synchronized fun release(token: Any) { if (owner === token) owner = null }

  @Synchronized fun busy(): Boolean = owner != null
}

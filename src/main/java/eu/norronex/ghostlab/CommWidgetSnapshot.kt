/*
 * Holds a raw phase string, a channel name and a peer count.
 */
package eu.norronex.ghostlab

data class CommWidgetSnapshot(
  val phase: String,
  val channel: String = "",
  val peers: Int = 0,
)

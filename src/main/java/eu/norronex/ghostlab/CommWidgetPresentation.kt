/*
 * Maps raw status strings to display phases; any unknown string, including empty, becomes OFFLINE.
 */
package eu.norronex.ghostlab

object CommWidgetPresentation {
  enum class Phase { OFFLINE, CONNECTING, RECEIVING, PREPARING, TRANSMITTING, STOPPING, ERROR }

  fun phase(raw: String): Phase = when (raw) {
    "RX" -> Phase.RECEIVING
    "TX_SETUP" -> Phase.PREPARING
    "TX_ACTIVE", "SPEAKING" -> Phase.TRANSMITTING
    "TX_STOPPING" -> Phase.STOPPING
    "CONNECTING" -> Phase.CONNECTING
    "ERROR" -> Phase.ERROR
    else -> Phase.OFFLINE
  }
}

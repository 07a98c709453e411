package eu.norronex.ghostlab

object GhostButtonActions {
    /**
     * Yields 18 strings, three families times buttons 1 and 2 times three kinds, such as
     * "com.ptt1.action.PTT.down".
     */
    val all: List<String> = listOf("ptt", "sos", "fn").flatMap { family -> (1..2).flatMap { button -> listOf("down", "up", "long").map { kind -> "com.$family$button.action.${family.uppercase()}.$kind" } } }
}

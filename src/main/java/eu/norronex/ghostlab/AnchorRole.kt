/*
 * Declares the set of roles an anchor can be assigned.
 */
package eu.norronex.ghostlab

enum class AnchorRole { INDOOR, BOUNDARY, EXIT, OUTDOOR }

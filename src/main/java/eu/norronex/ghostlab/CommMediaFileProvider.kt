/*
 * Subclasses FileProvider unchanged, giving the app its own provider class.
 */
package eu.norronex.ghostlab

import androidx.core.content.FileProvider

class CommMediaFileProvider : FileProvider()

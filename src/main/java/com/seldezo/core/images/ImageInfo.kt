/*
 * Immutable pair of a nullable name and type, built only through create.
 */
package com.seldezo.core.images

/**
 * Holds image's name and type.
 */
class ImageInfo private constructor(val name: String?, val type: ImageType?) {
    companion object {
        @JvmStatic
        fun create(name: String?, type: ImageType?): ImageInfo {
            return ImageInfo(name, type)
        }
    }
}

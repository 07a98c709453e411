package com.seldezo.json

class JsonLibraryDataException(message: String?, cause: Throwable?) : RuntimeException(message, cause)

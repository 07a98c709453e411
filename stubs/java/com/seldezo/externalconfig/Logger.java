// Stand-in for the external-config library's logger (com.seldezo.externalconfig), which is not part
// of this tree: it keeps the writers the app hands it (the library writes its log lines through them).
package com.seldezo.externalconfig;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

public final class Logger {
    private static Consumer<String> write;
    private static BiConsumer<String, Throwable> writeError;

    private Logger() {
    }

    public static void setWrite(Consumer<String> callback) {
        write = callback;
    }

    public static void setWriteError(BiConsumer<String, Throwable> callback) {
        writeError = callback;
    }
}

// Stand-in for the unserved Vosk offline speech-recognition library (org.vosk): a speech model
// loaded from a folder. No engine is loaded; the folder must exist, as for a real model.
package org.vosk;

import java.io.File;
import java.io.IOException;

public class Model implements AutoCloseable {
    public Model(String path) throws IOException {
        if (path == null || !new File(path).isDirectory()) {
            throw new IOException("Failed to create a model from " + path);
        }
    }

    @Override
    public void close() {
    }
}

package com.seldezo.config;

public interface ConfigEvents {
    /**
     * The local config changed and should be saved.
     */
    void onSave(Config config);

    void onSetServerConfig(Config config);
}

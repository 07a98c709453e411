package com.seldezo.contacts.profiles;

import com.seldezo.util.FileFolder;
import com.seldezo.util.Runner;
import com.seldezo.util.Signal;

import java.util.List;

/**
 * Profiles kept on disk between runs, by name, network and contact type.
 */
public interface PersistingProfileCache {
    boolean getRunning();

    boolean getStarted();

    void open(FileFolder folder, Runner runner, Runnable started);

    void waitToStart(Signal abort);

    void clear(String folderName);

    Profile get(String name, String network, int type);

    void get(String name, String network, int type, ProfileCacheLoadEvents listener, Object id, Signal abort);

    void set(Profile profile, String network);

    void set(List<? extends Profile> profiles, String network);

    void delete(Profile profile, String network);
}

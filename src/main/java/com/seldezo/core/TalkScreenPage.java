package com.seldezo.core;

/**
 * The pages of the talk screen, in the order of the screen's page flipper.
 */
public enum TalkScreenPage {
    TALK,
    USERS,
    HISTORY;

    public static int toIndex(TalkScreenPage page) {
        return (page == null ? TALK : page).ordinal();
    }

    /**
     * An index out of range gives TALK.
     */
    public static TalkScreenPage fromIndex(int index) {
        TalkScreenPage[] pages = values();
        return index >= 0 && index < pages.length ? pages[index] : TALK;
    }
}

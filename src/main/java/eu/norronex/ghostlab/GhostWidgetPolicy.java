package eu.norronex.ghostlab;

import java.util.List;

/** Whether a contact picked in the widget panel may still be selected. */
final class GhostWidgetPolicy {
    private GhostWidgetPolicy() {}

    /**
     * Only while connected, under the same radio account as when the picker opened, and when the key
     * is still among the radio's current contacts.
     */
    static boolean maySelect(boolean connected, String currentScope, String openedScope, String key, List<String> available) {
        return connected && currentScope != null && currentScope.equals(openedScope)
                && key != null && available != null && available.contains(key);
    }
}

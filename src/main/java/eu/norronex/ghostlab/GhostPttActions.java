/*
 * Holds paired down/up action strings and maps an action to 1 for down, -1 for up, 0 otherwise.
 */
package eu.norronex.ghostlab;

final class GhostPttActions {
	static final String[] ACTIONS = {
		"com.seldezo.ptt.down", "com.seldezo.ptt.up",
		"com.ptt1.action.PTT.down", "com.ptt1.action.PTT.up",
		"com.ptt2.action.PTT.down", "com.ptt2.action.PTT.up"
	};

	static int direction(String action) {
		for (int index = 0; index < ACTIONS.length; index++)
			if (ACTIONS[index].equals(action)) return (index % 2) == 0 ? 1 : -1;
		return 0;
	}
}

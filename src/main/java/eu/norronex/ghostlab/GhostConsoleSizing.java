/*
 * Splits the height between a command area and a roster side. The command area doubles when that
 * still leaves minimumRoster, and the roster takes the rest, capped by width and maximumRoster.
 */
package eu.norronex.ghostlab;

final class GhostConsoleSizing {
    /** Returns the command area height and the roster side that fit into the given height and width. */
    static int[] fit(int height, int width, int commandHeight, int minimumRoster, int maximumRoster) {
        int safeHeight = Math.max(0, height);
        int safeWidth = Math.max(0, width);
        // With height 300, commandHeight 80 and minimumRoster 100, 260 fits, so command is 160 and
        // 140 remains. minimumRoster is not enforced on the single-height branch.
        int command = safeHeight >= commandHeight * 2 + minimumRoster ? commandHeight * 2 : commandHeight;
        command = Math.min(safeHeight, Math.max(0, command));
        int remaining = safeHeight - command;
        int roster = Math.min(safeWidth, Math.min(maximumRoster, remaining));
        return new int[]{command, Math.max(0, roster)};
    }
}

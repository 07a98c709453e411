package eu.norronex.ghostlab;

/** Decides whether a team-map result may still be shown. */
final class GhostMapGuard {
    private GhostMapGuard() {}

    /**
     * Only while resumed, for the epoch the request started in, and for the same scope (device,
     * assignment and credential) as now.
     */
    static boolean current(boolean resumed, long ticket, long epoch, String account, String scope) {
        return resumed && ticket == epoch && account != null && account.equals(scope);
    }
}

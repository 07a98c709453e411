/*
 * Times a single SOS press. down starts it, repeated threshold calls confirm a long press or
 * expire it, and up classifies the release, with only the finger that started the press able to
 * end it.
 */
package eu.norronex.ghostlab;

/** Pure SOS press timing, deliberately independent from Android lifecycle objects. */
public final class GhostSosPressState {
    public enum Result { NONE, STARTED, LONG_CONFIRMED, SHORT_RELEASED, LONG_RELEASED, LATE_LONG_RELEASED, EXPIRED }

    public static final long THRESHOLD_MS = 3_000;
    public static final long MAX_PRESS_MS = 15_000;

    private boolean active;
    private boolean confirmed;
    private long startedAt;
    /**
     * Incremented on every accepted down, so callers can tell one press from another.
     */
    private long sequence;
    private String owner;

    public boolean isActive() { return active; }
    public long getSequence() { return sequence; }
    /**
     * Clamped to 0 if now is earlier than the start.
     */
    public long duration(long now) { return Math.max(0, now - startedAt); }

    public Result down(String finger, long now) {
        if (active) return Result.NONE;
        active = true; confirmed = false; owner = finger; startedAt = now; sequence++;
        return Result.STARTED;
    }

    /**
     * Expiry is checked before confirmation, and LONG_CONFIRMED is returned only once per press.
     */
    public Result threshold(long now) {
        if (!active) return Result.NONE;
        if (duration(now) >= MAX_PRESS_MS) return expire();
        if (!confirmed && duration(now) >= THRESHOLD_MS) { confirmed = true; return Result.LONG_CONFIRMED; }
        return Result.NONE;
    }

    public Result up(String finger, long now) {
        if (!active || !finger.equals(owner)) return Result.NONE;
        long held = duration(now);
        active = false;
        // For example, a press held 4 000 ms without a threshold call returns LATE_LONG_RELEASED,
        // and one held 16 000 ms returns EXPIRED.
        if (held >= MAX_PRESS_MS) return Result.EXPIRED;
        if (confirmed) return Result.LONG_RELEASED;
        if (held >= THRESHOLD_MS) return Result.LATE_LONG_RELEASED;
        return Result.SHORT_RELEASED;
    }

    public Result expire() {
        if (!active) return Result.NONE;
        active = false;
        return Result.EXPIRED;
    }

    /**
     * Ends the press without a result. confirmed is left as it is, because down resets it.
     */
    public void cancel() { active = false; }
}

package eu.norronex.ghostlab;

/** One talk press at a time: the source that began it is the only one that can end it. */
final class GhostTalkGate {
    private String holder;

    boolean begin(String source) {
        if (holder != null) return false;
        holder = source;
        return true;
    }

    boolean end(String source) {
        if (holder == null || !holder.equals(source)) return false;
        holder = null;
        return true;
    }

    boolean held() { return holder != null; }

    void clear() { holder = null; }
}

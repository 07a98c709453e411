/*
 * Estimates how much audio to buffer before playback by measuring how late each packet arrives
 * compared with the time its sequence number predicts. onPacketReceived turns each delay into a 50
 * ms bucket in a per-session MappedBuffer histogram. isPlaybackReady decides when buffering may
 * end. updateJitterLength folds the session histogram into a decayed history and picks the jitter
 * length at the playbackPercent percentile. That history and the length live in a JBStat shared
 * through a static cache keyed by the constructor's key, so later instances with the same key
 * start from the learned length.
 */
package com.seldezo.client.audio;

import com.seldezo.core.Logger;
import com.seldezo.platform.HashtableImpl;
import com.seldezo.util.TimeHelper;
import com.seldezo.utils.Hashtable;

public class JitterStats {
    private final static String LOG_TAG = "(JITTER)";

    // Packet duration in milliseconds.
    private static final int PACKET_DURATION_MS = 50;

    // Default packet interval in milliseconds, used when none is given.
    private static final int DEFAULT_PACKET_MS = 100;

    // Start playback early if all packets within this many milliseconds
    // arrived on time.
    private static final int EARLY_START_WINDOW_MS = 500;

    /**
     * Lower bound for earlyStartCount, so short windows or long packets still need at least three
     * on-time packets before an early start.
     */
    private static final int MIN_HPG_PACKETS = 3;

    // Default frame duration in milliseconds.
    private static final int DEFAULT_FRAME_MS = 100;

    // If not all packets arrived on time, playback starts once more than
    // the jitter length plus RECOVERY_TIMEOUT_MS has passed since the first
    // packet was received.
    private static final int RECOVERY_TIMEOUT_MS = 1600;

    /**
     * Fixed histogram of 256 counters in which counts[i] counts values equal to base plus i;
     * values at or beyond base plus 256 are dropped.
     */
    public static class MappedBuffer {
        private static final int BUCKETS = 256;

        private int base ;
        public int[] counts ;

        public MappedBuffer() {
            counts = new int[BUCKETS] ;
            clear();
        }

        public void clear() {
            base = 0 ;
            for ( int i = 0; i < BUCKETS; i++ )
                counts[ i ] = 0 ;
        }

        /**
         * An index below base shifts every counter up by the difference, dropping those pushed
         * past the end, so the new index lands in bucket 0; with a difference of 256 or more every
         * counter is cleared.
         */
        public void record( int index ) {
            if ( index < base ) {
                int offset = base - index ;
                int i ;
                for ( i = BUCKETS - 1 ; i >= offset ; i-- )
                    counts[ i ] = counts[ i - offset ] ;
                for ( ; i >= 0; i-- )
                    counts[ i ] = 0 ;
                base = index ;
            }
            index -= base ;
            if ( index < BUCKETS )
                counts[ index ]++ ;
        }

        /**
         * Shifts counters down so the first non-empty one becomes bucket 0, e.g. [0,0,3,1] becomes
         * [3,1,0,0]. Only leading zeros are dropped, so total() is unchanged; base is not touched,
         * and an all-empty buffer is left as is.
         */
        public void removeEmptyHead() {
            int index = 0 ;
            while ( index < BUCKETS && counts[ index ] <= 0 )
                index++ ;
            if ( index > 0 && index < BUCKETS ) {
                int i ;
                for ( i = 0; i < BUCKETS - index ; i++ )
                    counts[ i ] = counts[ index + i ] ;
                for ( ; i < BUCKETS; i++ )
                    counts[ i ] = 0 ;
            }
        }

        /**
         * Integer scaling by three quarters truncates, so a count of 5 becomes 3 and a count of 1
         * becomes 0.
         */
        public void decay() {
            for ( int i = 0; i < BUCKETS; i++ )
                counts[ i ] = counts[ i ] * 3 / 4 ;
        }

        public void mergeFrom( MappedBuffer mbb ) {
            for ( int i = 0; i < BUCKETS; i++ )
                counts[ i ] += mbb.counts[ i ] ;
        }

        /**
         * Percentile lookup that returns the first bucket where the running sum reaches count.
         * With counts [6,3,1] and count 9, 9-6=3 is still positive, then 3-3=0 stops at bucket 1.
         * A count of zero or less returns 0, and so does a count larger than the total.
         */
        public int indexForCount( int count ) {
            int index = 0 ;
            while ( index < BUCKETS && ( count -= counts[ index ] ) > 0 )
                index++ ;
            return index < BUCKETS ? index : 0 ;
        }

        public int total() {
            int total = counts[ 0 ] ;
            for ( int i = 1; i < BUCKETS; i++ )
                total += counts[ i ] ;
            return total ;
        }
    }

    /**
     * Jitter length in milliseconds together with its long-term delay histogram; one instance is
     * shared by every JitterStats built with the same key.
     */
    public static class JBStat {
        public int length ;
        public MappedBuffer buffer ;

        public JBStat( int jitterLength ) {
            this.length = jitterLength ;
            this.buffer = new MappedBuffer();
        }
    }

    private static final Hashtable sStatsCache = new HashtableImpl();

    /**
     * Shared with other instances of the same key through sStatsCache, so updates here change what
     * they see.
     */
    private final JBStat stats ;
    /**
     * Delays recorded since the last updateJitterLength call, in 50 ms buckets.
     */
    private final MappedBuffer histogram ;
    private final int playbackPercent ;
    private final int maxJitterLength ;
    private final boolean fastRecovery ;
    private final int packetMs ;
    private final int onTimeThreshold ; // highest delay bucket still counted as on time
    private final int earlyStartCount ; // number of on time packes required to start early
    private final Logger logger;

    private int onTimeCount;
    private long firstTimestamp ;
    private long firstSequence ;
    /**
     * Timing reference: later arrivals are predicted from this tick and sequence, and it moves to
     * any packet that arrives earlier than predicted.
     */
    private long baseTimestamp;
    private long baseSequence;
    private boolean started ;
    /**
     * Packets still to receive before playback may start; begins as the jitter length divided by
     * the packet interval and counts down per packet until started.
     */
    private int hpg;

    public JitterStats(String key, int jitterLength, int packetMs, int playbackPercent, int maxJitterLength,
                       boolean fastRecovery, Logger logger ) {
        histogram =  new MappedBuffer();
        this.logger = logger;

        if ( sStatsCache.containsKey( key ) )
            stats = (JBStat)sStatsCache.get( key );
        else
            sStatsCache.put( key, stats = new JBStat( Math.min( jitterLength, maxJitterLength ) ) );
        // A cached length is clamped again because the same key may come back with a smaller
        // maxJitterLength.
        stats.length = Math.min( stats.length, maxJitterLength ) ;

        this.playbackPercent = playbackPercent ;
        this.maxJitterLength = maxJitterLength ;
        this.fastRecovery = fastRecovery ;
        // A packetMs of 0 falls back to 100 ms, which also keeps the divisions below from dividing
        // by zero.
        this.packetMs = packetMs != 0 ? packetMs : DEFAULT_PACKET_MS ;
        this.onTimeThreshold = 2 ;
        // 500 ms worth of packets, but at least 3: 5 for 100 ms packets, 25 for 20 ms packets, 3
        // for 200 ms packets.
        this.earlyStartCount = Math.max( MIN_HPG_PACKETS, EARLY_START_WINDOW_MS / this.packetMs );
        this.onTimeCount = 0 ;
        histogram.clear();
        firstTimestamp = firstSequence = -1 ;
        started = false ;
        // Whole packets covered by the jitter length, e.g. 400 ms at 100 ms per packet gives 4.
        hpg = stats.length / this.packetMs ;
        logger.write(LOG_TAG + " Jitter length " + stats.length + " ms, HPG: " + hpg + ", fast recovery: " + fastRecovery);
    }

    public long getFirstSequence() {
        return firstSequence;
    }

    /**
     * Recomputed from the current shared length, so it can differ from the hpg countdown used by
     * isPlaybackReady.
     */
    public int getHpg() {
        return (int)(stats.length / packetMs);
    }

    public int getJitterLength() {
        return stats.length ;
    }

    /**
     * Once true it stays true. Checks in order: under fastRecovery, enough packets with every
     * recorded one on time; then the hpg countdown reaching zero; then, after a first packet, more
     * than the jitter length plus 1600 ms elapsed, e.g. 2000 ms for a 400 ms length. The ticks
     * given to onPacketReceived must be on the same clock as TimeHelper.getTickCount.
     */
    public boolean isPlaybackReady() {
        if (started)
            return true;
        if (fastRecovery && onTimeCount >= earlyStartCount && onTimeCount == histogram.total()) {
            started = true;
            logger.write(LOG_TAG + " Early start, on time count: " + onTimeCount + ", total packets: " + histogram.total());
        }
        else if (hpg <= 0)
            started = true;
        else if (firstTimestamp > 0 && stats.length + RECOVERY_TIMEOUT_MS < TimeHelper.getTickCount() - firstTimestamp)
            started = true;
        return started;
    }

    /**
     * Later isPlaybackReady calls return true and hpg stops counting down.
     */
    public void forceStart() {
        started = true ;
    }

    /**
     * Does nothing when no packet was recorded since the last call. Otherwise it decays the shared
     * history and aligns the session histogram to its smallest delay. Under fastRecovery, if the
     * session's percentile delay is within the on-time threshold, it decays the history a second
     * time, so a good session pulls the length down faster. The session counts are then merged in
     * and cleared.
     */
    public void updateJitterLength() {
        if ( histogram.total() == 0 )
            return ;
        int oldLength = stats.length ;
        stats.buffer.decay() ;
        int totalCount = histogram.total() ;
        histogram.removeEmptyHead() ;
        if ( fastRecovery ) {
            int index = histogram.indexForCount( totalCount * playbackPercent / 100 );
            if (index <= onTimeThreshold) {
                logger.write(LOG_TAG + " Extra reduce, session on time: " + (index * PACKET_DURATION_MS) + " ms, on time packets: " + onTimeThreshold + " ms");
                stats.buffer.decay() ;
            }
        }
        stats.buffer.mergeFrom( histogram );
        histogram.clear() ;
        totalCount = stats.buffer.total() ;
        // Example: history [6,3,1] with playbackPercent 90 gives count 9 and bucket 1, so 50 ms;
        // with 100 ms packets the two-packet floor then raises it to 200 ms.
        int index = stats.buffer.indexForCount( totalCount * playbackPercent / 100 );
        stats.length = index * PACKET_DURATION_MS ;
        if ( stats.length < packetMs * 2 )
            stats.length = packetMs * 2 ;
        // Applied last, so maxJitterLength wins over the two-packet floor.
        stats.length = Math.min( stats.length, maxJitterLength ) ;
        logger.write(LOG_TAG + " New jitter length " + oldLength + " ms => " + stats.length + " ms");
    }

    /**
     * The first packet sets both the first and the base references and restarts the on-time count.
     * A later packet with a lower sequence only moves firstSequence back; timing still follows the
     * base.
     */
    public void onPacketReceived( long tick, long seq, boolean eot ) {
        if (firstTimestamp < 0) {
            if (fastRecovery)
                onTimeCount = 0;
            baseTimestamp = firstTimestamp = tick;
            baseSequence = firstSequence = seq;
        } else if (seq < firstSequence) {
            logger.write(LOG_TAG + " First packet sequence adjusted " + firstSequence + " => " + seq);
            firstSequence = seq;
        }

        // Each packet received before playback starts counts down the hpg target.
        if ( !started )
            hpg--;

        // a packet arriving ahead of the expected time becomes the new timing base
        double packetTickDiff = Math.min((double) ((tick - baseTimestamp) - (seq - baseSequence) * packetMs), (double) maxJitterLength);
        double stampCounts;
        if (packetTickDiff < 0) {
            baseTimestamp = tick;
            baseSequence = seq;
            stampCounts = 0;
        } else {
            // Rounds to the nearest 50 ms bucket: 130 ms gives floor(2.6+0.5)=3 and 120 ms gives
            // 2, so with onTimeThreshold 2 only delays under 125 ms count as on time.
            stampCounts = Math.floor(packetTickDiff / PACKET_DURATION_MS + 0.5);
        }
        // The first packet and every early packet record bucket 0.
        histogram.record( (int) stampCounts );
        if (fastRecovery && stampCounts <= onTimeThreshold)
            onTimeCount++;
    }
}

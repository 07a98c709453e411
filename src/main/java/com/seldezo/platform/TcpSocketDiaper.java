/*
 * Puts a deadline on registered TCP sockets. addSocket returns a handle that removeSocket later
 * drops, and a repeating power-manager timer closes any socket still registered ten seconds after
 * it was added. The timer starts with the first registration and stops once the list empties.
 * closeAll stops the timer and closes every socket on a background task, and all list and timer
 * state is guarded by the instance lock.
 */
package com.seldezo.platform;

import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;
import com.seldezo.util.TimeHelper;

import java.net.Socket;
import java.util.Iterator;
import java.util.LinkedList;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A diaper that prevents the app from locking up indefinitely
 * if a TCP write never comes back.
 */
@Singleton
public class TcpSocketDiaper implements PowerManager.PowerManagerTimerCallback {

    /**
     * The timer fires every half of this, so an expired socket is closed 10 to 15 seconds after it
     * was added.
     */
    private static final long WRITE_TIMEOUT_MS = 1000L * 10;

    private final Logger logger;
    private final PowerManager powerManager;

    /**
     * Kept in insertion order; every deadline is add time plus the same timeout, so deadlines
     * ascend along the list.
     */
    private final LinkedList<Diaper> diapers = new LinkedList<>();
    private long timerId = -1L;

    @Inject
    public TcpSocketDiaper(PowerManager powerManager, Logger logger) {
        this.powerManager = powerManager;
        this.logger = logger;
    }

    /**
     * The Diaper itself serves as the opaque handle; a null socket is not tracked and gets a null
     * handle.
     */
    public synchronized Object addSocket(Socket socket) {
        if (socket == null) {
            return null;
        }

        Diaper diaper = new Diaper(socket);
        diapers.add(diaper);

        if (timerId < 0) {
            timerId = powerManager.startRepeatingTimer(WRITE_TIMEOUT_MS / 2, this, "socket diaper");
        }

        return diaper;
    }

    public synchronized void removeSocket(Object handle) {
        if (handle == null) {
            return;
        }

        // Entries match by identity, so only the exact handle returned by addSocket removes one.
        for (Iterator<Diaper> it = diapers.iterator();it.hasNext();) {
            Diaper diaper = it.next();
            if (diaper != handle) {
                continue;
            }
            it.remove();
            return;
        }
    }

    @Override
    public synchronized void onTimer(long elapsedRealtime) {
        long now = TimeHelper.getTickCount();

        for (Iterator<Diaper> it = diapers.iterator();it.hasNext();) {
            Diaper diaper = it.next();
            // Deadlines ascend, so once one socket is within its deadline all later ones are too,
            // and the scan stops.
            if (diaper.isWithinDeadline(now)) {
                break;
            }

            it.remove();
            diaper.close();

            logger.writeError("Detected blocked TCP write, killing socket");
        }

        if (diapers.isEmpty()) {
            powerManager.stopTimer(timerId);
            timerId = -1;
        }
    }

    public void closeAll() {
        LinkedList<Diaper> diapersCopy;

        synchronized (this) {
            powerManager.stopTimer(timerId);
            timerId = -1;

            if (diapers.isEmpty()) {
                return;
            }

            // The list is copied and cleared under the lock, and the closes run asynchronously
            // outside it.
            diapersCopy = (LinkedList<Diaper>)diapers.clone();
            diapers.clear();
        }

        powerManager.runAsync(
                () -> {
                    for (Diaper diaper : diapersCopy) {
                        diaper.close();
                    }
                },
                "close sockets"
        );
    }

    public static class Diaper {
        private final Socket socket;
        private final long deadline;

        public Diaper(Socket socket) {
            deadline = TimeHelper.getTickCount() + WRITE_TIMEOUT_MS;
            this.socket = socket;
        }

        public boolean isWithinDeadline(long now) {
            return now < deadline;
        }

        public void close() {
            try {
                socket.close();
            } catch (Throwable ignored){
            }
        }
    }

}

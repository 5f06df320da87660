/*
 * Queues timed toast messages and gives the renderer a snapshot of what is on screen. post keys
 * each message by its kind plus its topic, so an entry with the same key that is already visible
 * or pending is updated in place. Pending holds at most eight entries, with errors kept in front.
 * snapshot moves pending entries into up to six visible slots and starts their display timer.
 * Expiry runs on every post and snapshot, using a millisecond clock the caller can inject, and
 * every public method is synchronized.
 */
package dev.drift.client.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.LongSupplier;

public final class NotificationCenter {
    public static final int MAX_VISIBLE = 6;
    public static final long NORMAL_MILLIS = 5_000L;
    public static final long ERROR_MILLIS = 10_000L;
    private static final int MAX_PENDING = 8;
    private static final long ERROR_QUIET_MILLIS = 30_000L;
    /**
     * The default clock is derived from System.nanoTime, so it is monotonic and not wall-clock
     * time.
     */
    private static final NotificationCenter INSTANCE =
            new NotificationCenter(() -> System.nanoTime() / 1_000_000L);

    private final LongSupplier clock;
    private final List<Entry> visible = new ArrayList<Entry>();
    private final List<Entry> pending = new ArrayList<Entry>();
    /**
     * Maps error text to the last time it was reported, kept in last-reported order so the first
     * key is always the oldest.
     */
    private final Map<String, Long> recentErrors = new LinkedHashMap<String, Long>();

    public NotificationCenter(LongSupplier clock) {
        this.clock = clock;
    }

    public static NotificationCenter getInstance() { return INSTANCE; }

    public synchronized void info(String topic, String message) {
        post(topic, message, false);
    }

    public synchronized void error(String message) {
        if (message == null || message.trim().isEmpty()) return;
        // The full prefixed text serves as both topic and message, so only identical error texts
        // merge.
        String text = message.startsWith("Error:") ? message : "Error: " + message;
        long now = clock.getAsLong();
        // Removing before putting moves the key to the end, because put on an existing key keeps
        // its old position in a LinkedHashMap.
        Long last = recentErrors.remove(text);
        // The timestamp is refreshed even when the error is suppressed, so an error repeated at
        // intervals shorter than 30 s stays hidden.
        recentErrors.put(text, now);
        // Caps the history at 64 texts by dropping the one reported longest ago.
        if (recentErrors.size() > 64) recentErrors.remove(recentErrors.keySet().iterator().next());
        // The same error is shown again only after a quiet period.
        if (last == null || now - last >= ERROR_QUIET_MILLIS) post(text, text, true);
    }

    private void post(String topic, String message, boolean error) {
        if (message == null || message.trim().isEmpty()) return;
        long now = clock.getAsLong();
        // Expiring first means a timed-out visible entry with the same key is gone, so a new toast
        // is queued rather than a dead one updated.
        expire(now);
        String key = (error ? "error:" : "info:") + topic;
        for (Entry entry : visible) {
            if (entry.key.equals(key)) {
                // Re-posting the same message to a visible toast changes nothing, while a new
                // message restarts its display timer.
                if (!entry.message.equals(message)) {
                    entry.message = message;
                    entry.started = now;
                }
                return;
            }
        }
        for (Entry entry : pending) {
            if (entry.key.equals(key)) {
                // A pending entry gets the new text and a fresh queue time but keeps its place in
                // the queue.
                entry.message = message;
                entry.queued = now;
                return;
            }
        }
        // When the queue is full, the first info entry is dropped. If every entry is an error, a
        // new info is discarded, and a new error replaces the front error.
        if (pending.size() == MAX_PENDING) {
            Entry replace = null;
            for (Entry entry : pending) {
                if (!entry.error) { replace = entry; break; }
            }
            if (replace == null) {
                if (!error) return;
                replace = pending.get(0);
            }
            pending.remove(replace);
        }
        Entry entry = new Entry(key, message, error, now);
        // Errors go to index 0, ahead of all infos and also ahead of older errors.
        if (error) pending.add(0, entry);
        else pending.add(entry);
    }

    public synchronized List<Toast> snapshot() {
        long now = clock.getAsLong();
        expire(now);
        // Promotion stamps started as now, so time spent waiting in pending does not shorten the
        // display.
        while (visible.size() < MAX_VISIBLE && !pending.isEmpty()) {
            Entry next = pending.remove(0);
            next.started = now;
            visible.add(next);
        }
        List<Toast> result = new ArrayList<Toast>();
        for (Entry entry : visible) {
            result.add(new Toast(entry.message, entry.error, now - entry.started, entry.duration()));
        }
        return result;
    }

    private void expire(long now) {
        for (Iterator<Entry> it = visible.iterator(); it.hasNext();) {
            Entry entry = it.next();
            // Visible toasts last 5 s for info and 10 s for errors.
            if (now - entry.started >= entry.duration()) it.remove();
        }
        for (Iterator<Entry> it = pending.iterator(); it.hasNext();) {
            Entry entry = it.next();
            // Entries never shown are dropped after 15 s for info and 30 s for errors.
            if (now - entry.queued >= (entry.error ? ERROR_QUIET_MILLIS : NORMAL_MILLIS * 3)) it.remove();
        }
    }

    public synchronized void clear() {
        visible.clear();
        pending.clear();
        // Clearing recentErrors lets a repeated error show again at once.
        recentErrors.clear();
    }

    /**
     * Read-only view for drawing; ageMillis counts from promotion and stays below durationMillis
     * because expired entries are removed first.
     */
    public static final class Toast {
        public final String message;
        public final boolean error;
        public final long ageMillis;
        public final long durationMillis;
        private Toast(String message, boolean error, long ageMillis, long durationMillis) {
            this.message = message;
            this.error = error;
            this.ageMillis = ageMillis;
            this.durationMillis = durationMillis;
        }
    }

    /**
     * Key and kind are fixed, while message and timestamps change on re-post; started stays 0
     * until promotion.
     */
    private static final class Entry {
        final String key;
        final boolean error;
        String message;
        long queued;
        long started;

        Entry(String key, String message, boolean error, long now) {
            this.key = key;
            this.message = message;
            this.error = error;
            this.queued = now;
        }

        long duration() { return error ? ERROR_MILLIS : NORMAL_MILLIS; }
    }
}

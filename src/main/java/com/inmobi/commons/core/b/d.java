package com.inmobi.commons.core.b;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps one config per name and sends stored entries through the request source. requestInFlight
 * is set while a request is in flight, and shutDown is set once a() has run.
 */
public class d implements com.inmobi.commons.core.c.b {
    private static final String TAG = "d";
    private ScheduledExecutorService scheduler;
    private AtomicBoolean requestInFlight;
    private AtomicBoolean shutDown;
    private HashMap<String, a> configs;
    private e source;
    private b storage;
    private List<String> scheduledNames;

    public d(@NonNull b storage, @NonNull e source, @NonNull a config) {
        this.storage = storage;
        this.source = source;
        this.requestInFlight = new AtomicBoolean(false);
        this.shutDown = new AtomicBoolean(false);
        this.scheduledNames = new LinkedList<>();
        this.configs = new HashMap<>(1);
        a(config);
    }

    /**
     * This is terminal: nothing sets shutDown back to false, so every later a(String) and send
     * attempt does nothing.
     */
    public final void a() {
        if (this.scheduler != null) {
            this.scheduler.shutdownNow();
            this.scheduler = null;
        }
        this.requestInFlight.set(false);
        this.shutDown.set(true);
        this.scheduledNames.clear();
        this.configs.clear();
    }

    public final void a(@NonNull a config) {
        // A null name is stored under "default", the same key that a(String) uses for a null name.
        String name = config.b == null ? "default" : config.b;
        this.configs.put(name, config);
    }

    @NonNull
    private a getConfig(@NonNull String str) {
        // Returns null for a name that was never registered, and callers dereference the result
        // directly.
        return this.configs.get(str);
    }

    private void sendIfDue(String str, com.inmobi.commons.core.utilities.uid.d uidMap) {
        // Only one request may be outstanding at a time. The attempt is skipped while
        // requestInFlight is set or after shutdown.
        if (!this.shutDown.get() && !this.requestInFlight.get()) {
            this.storage.b(getConfig(str).a, str);
            int count = this.storage.a(str);
            int networkType = com.inmobi.commons.core.utilities.b.b.a();
            // A network type of 1 selects the g/h pair of limits; any other type uses i/j.
            int threshold = networkType != 1 ? getConfig(str).i : getConfig(str).g;
            long interval = networkType != 1 ? getConfig(str).j : getConfig(str).h;
            // Send when the stored count reaches the threshold, or when storage.a(c, str)
            // reports true.
            if (threshold <= count || this.storage.a(getConfig(str).c, str)) {
                c request = this.source.a(str);
                if (request != null) {
                    this.requestInFlight.set(true);
                    a config = getConfig(str);
                    // Both count arguments are config.d + 1, so a configured 3 is passed as 4.
                    com.inmobi.commons.core.c.a.a().a(request, config.e, config.d + 1, config.d + 1, interval, uidMap, this);
                }
            }
        }
    }

    @Override
    public final void a(c request) {
        // Reads the first id of request.a, which throws if that list is empty.
        String name = this.storage.b(request.a.get(0).intValue());
        // Entries are removed even when no name resolves. The in-flight flag is cleared only when
        // a name is found.
        this.storage.a(request.a);
        if (name != null) {
            this.storage.c(System.currentTimeMillis(), name);
            this.requestInFlight.set(false);
        }
    }

    @Override
    public final void a(c request, boolean z) {
        String name = this.storage.b(request.a.get(0).intValue());
        // On failure, entries are removed only when request.c and z are both true; otherwise they
        // stay stored.
        if (request.c && z) {
            this.storage.a(request.a);
        }
        if (name != null) {
            this.storage.c(System.currentTimeMillis(), name);
            this.requestInFlight.set(false);
        }
    }

    public final void a(@NonNull String str) {
        if (!this.shutDown.get()) {
            if (str == null) {
                str = "default";
            }
            long period = getConfig(str).f;
            // A period of zero or less sends once, right away, with nothing scheduled.
            if (period <= 0) {
                sendIfDue(str, null);
            } else if (!this.scheduledNames.contains(str)) {
                this.scheduledNames.add(str);
                // One single-thread executor, created lazily, serves every name, so scheduled runs
                // never overlap.
                if (this.scheduler == null) {
                    this.scheduler = Executors.newSingleThreadScheduledExecutor();
                }
                final String name = str;
                Runnable task = new Runnable() {
                    public final void run() {
                        // Swallowing exceptions matters: an exception thrown from a
                        // scheduleAtFixedRate task cancels all its later runs.
                        try {
                            d.this.sendIfDue(name, null);
                        } catch (Exception unused) {
                        }
                    }
                };
                a config = getConfig(str);
                long lastSent = this.storage.b(str);
                // A value of -1 means no timestamp yet. "Now" is recorded, but lastSent stays
                // -1. toSeconds(-1) is 0, so the delay goes negative and clamps to 0.
                if (lastSent == -1) {
                    this.storage.c(System.currentTimeMillis(), str);
                }
                // Initial delay is last timestamp plus the period, minus now, in seconds. With a
                // last timestamp of 1,000,000 ms, f=60 and now 1,030,000 ms: 1000+60-1030 = 30 s.
                long seconds = TimeUnit.MILLISECONDS.toSeconds(lastSent) + config.f;
                long delay = seconds - TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
                if (delay <= 0) {
                    delay = 0;
                }
                // The repeat period is config.f seconds, the same value that was used for the
                // initial delay.
                this.scheduler.scheduleAtFixedRate(task, delay, period, TimeUnit.SECONDS);
            }
        }
    }
}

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
 * Keeps one config per name and sends stored entries through the request source. Field b is set
 * while a request is in flight, and c is set once a() has run.
 */
public class d implements com.inmobi.commons.core.c.b {
    private static final String a = "d";
    private ScheduledExecutorService h;
    private AtomicBoolean b;
    private AtomicBoolean c;
    private HashMap<String, a> f;
    private e e;
    private b d;
    private List<String> g;

    public d(@NonNull b storage, @NonNull e source, @NonNull a config) {
        this.d = storage;
        this.e = source;
        this.b = new AtomicBoolean(false);
        this.c = new AtomicBoolean(false);
        this.g = new LinkedList();
        this.f = new HashMap<>(1);
        a(config);
    }

    /**
     * This is terminal: nothing sets c back to false, so every later a(String) and send attempt
     * does nothing.
     */
    public final void a() {
        if (this.h != null) {
            this.h.shutdownNow();
            this.h = null;
        }
        this.b.set(false);
        this.c.set(true);
        this.g.clear();
        this.f.clear();
    }

    public final void a(@NonNull a config) {
        // A null name is stored under "default", the same key that a(String) uses for a null name.
        String name = config.b == null ? "default" : config.b;
        this.f.put(name, config);
    }

    @NonNull
    private a b(@NonNull String str) {
        // Returns null for a name that was never registered, and callers dereference the result
        // directly.
        return this.f.get(str);
    }

    private void a(String str, com.inmobi.commons.core.utilities.uid.d uidMap) {
        // Only one request may be outstanding at a time. The attempt is skipped while b is set or
        // after shutdown.
        if (!this.c.get() && !this.b.get()) {
            this.d.b(b(str).a, str);
            int count = this.d.a(str);
            int networkType = com.inmobi.commons.core.utilities.b.b.a();
            // A network type of 1 selects the g/h pair of limits; any other type uses i/j.
            int i = networkType != 1 ? b(str).i : b(str).g;
            long j = networkType != 1 ? b(str).j : b(str).h;
            // Send when the stored count reaches the threshold i, or when d.a(c, str) reports
            // true.
            if (i <= count || this.d.a(b(str).c, str)) {
                c request = this.e.a(str);
                if (request != null) {
                    this.b.set(true);
                    a config = b(str);
                    // Both count arguments are config.d + 1, so a configured 3 is passed as 4.
                    com.inmobi.commons.core.c.a.a().a(request, config.e, config.d + 1, config.d + 1, j, uidMap, this);
                }
            }
        }
    }

    @Override
    public final void a(c request) {
        // Reads the first id of request.a, which throws if that list is empty.
        String name = this.d.b(request.a.get(0).intValue());
        // Entries are removed even when no name resolves. The in-flight flag is cleared only when
        // a name is found.
        this.d.a(request.a);
        if (name != null) {
            this.d.c(System.currentTimeMillis(), name);
            this.b.set(false);
        }
    }

    @Override
    public final void a(c request, boolean z) {
        String name = this.d.b(request.a.get(0).intValue());
        // On failure, entries are removed only when request.c and z are both true; otherwise they
        // stay stored.
        if (request.c && z) {
            this.d.a(request.a);
        }
        if (name != null) {
            this.d.c(System.currentTimeMillis(), name);
            this.b.set(false);
        }
    }

    public final void a(@NonNull String str) {
        if (!this.c.get()) {
            if (str == null) {
                str = "default";
            }
            long j = b(str).f;
            // A period of zero or less sends once, right away, with nothing scheduled.
            if (j <= 0) {
                a(str, null);
            } else if (!this.g.contains(str)) {
                this.g.add(str);
                // One single-thread executor, created lazily, serves every name, so scheduled runs
                // never overlap.
                if (this.h == null) {
                    this.h = Executors.newSingleThreadScheduledExecutor();
                }
                ScheduledExecutorService scheduledExecutorService = this.h;
                final String name = str;
                Runnable task = new Runnable() {
                    public final void run() {
                        // Swallowing exceptions matters: an exception thrown from a
                        // scheduleAtFixedRate task cancels all its later runs.
                        try {
                            d.this.a(name, null);
                        } catch (Exception unused) {
                        }
                    }
                };
                a config = b(str);
                long b = this.d.b(str);
                // A value of -1 means no timestamp yet. "Now" is recorded, but the local b stays
                // -1. toSeconds(-1) is 0, so the delay goes negative and clamps to 0.
                if (b == -1) {
                    this.d.c(System.currentTimeMillis(), str);
                }
                // Initial delay is last timestamp plus the period, minus now, in seconds. With a
                // last timestamp of 1,000,000 ms, f=60 and now 1,030,000 ms: 1000+60-1030 = 30 s.
                long seconds = TimeUnit.MILLISECONDS.toSeconds(b) + config.f;
                long seconds2 = seconds - TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
                if (seconds2 <= 0) {
                    seconds2 = 0;
                }
                long j2 = j;
                // The repeat period is config.f seconds, the same value that was used for the
                // initial delay.
                scheduledExecutorService.scheduleAtFixedRate(task, seconds2, j2, TimeUnit.SECONDS);
            }
        }
    }
}

/*
 * Drives d through its overloads of a. It uses an anonymous b whose answers come from the test's
 * fields (count, old, nested, stamps), and an e lambda that records each name and send time,
 * counts down the latch and returns a c carrying IDS. Each test builds a fresh d, then checks what
 * e recorded, which ids b was told to remove and which stamps were written.
 */
package com.inmobi.commons.core.b;

import static org.junit.Assert.*;

import java.util.*;
import java.util.concurrent.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class dTest {
    private static final List<Integer> IDS = Arrays.asList(1, 2);
    private final List<Integer> removed = new ArrayList<>();
    private final Map<String, Long> stamps = new ConcurrentHashMap<>();
    private final List<String> sent = new CopyOnWriteArrayList<>();
    private final List<Long> sentAt = new CopyOnWriteArrayList<>();
    /**
     * Starts at zero so an await would not block; tests that wait for sends replace it before
     * building d.
     */
    private CountDownLatch latch = new CountDownLatch(0);
    private int count;
    private boolean old, nested;
    private d batch;

    private final b storage = new b() {
        public void b(int max, String name) {}
        public int a(String name) { return count; }
        public boolean a(long age, String name) { return old; }
        public String b(int id) {
            if (nested) batch.a("n"); // another attempt while the request is in flight
            return "n";
        }
        public void a(List<Integer> ids) { removed.addAll(ids); }
        public void c(long time, String name) { stamps.put(name, time); }
        // Gives -1 for a name with no stamp.
        public long b(String name) { return stamps.getOrDefault(name, -1L); }
    };

    private final e source = name -> {
        sent.add(name);
        sentAt.add(System.currentTimeMillis());
        latch.countDown();
        return request(true);
    };

    private static c request(boolean removable) {
        c r = new c();
        r.a = IDS;
        r.c = removable;
        return r;
    }

    private static a config(String name, int threshold, long period) {
        a x = new a();
        x.b = name;
        x.i = threshold;
        x.f = period;
        x.e = "https://example.invalid/batch";
        return x;
    }

    @Test
    public void registersConfigsByName() {
        batch = new d(storage, source, config(null, 0, 0));
        batch.a(config("x", 0, 0));
        batch.a((String) null);
        batch.a("x");
        // The assertion expects the config with a null name to go by "default": a(null) reaches e
        // as "default", and a("x") follows as "x".
        assertEquals(Arrays.asList("default", "x"), sent);
    }

    @Test
    public void sendsAtOnceOnlyWhenDue() {
        batch = new d(storage, source, config("n", 3, 0));
        count = 2;
        // With threshold 3, a count of 2 must send nothing and a count of 3 must send; then count
        // 0 with old set sends as well, two sends in all.
        batch.a("n");
        assertTrue(sent.isEmpty());
        count = 3;
        batch.a("n");
        count = 0;
        old = true;
        batch.a("n");
        assertEquals(2, sent.size());
    }

    @Test
    public void schedulesAtFixedRateOncePerName() throws Exception {
        latch = new CountDownLatch(2);
        batch = new d(storage, source, config("n", 0, 1));
        // With a stamp of 0, the two calls must set up only one schedule; the latch waits for two
        // sends, which are asserted to be at least 900 ms apart for a period of 1.
        stamps.put("n", 0L);
        batch.a("n");
        batch.a("n");
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        batch.a();
        assertTrue(sentAt.get(1) - sentAt.get(0) >= 900);
    }

    @Test
    public void resultsRemoveWhatTheyShouldAndLetTheNextSendGo() {
        batch = new d(storage, source, config("n", 0, 0));
        nested = true;
        batch.a("n");
        nested = false;
        // The nested attempt adds no send; afterwards IDS is removed, n is stamped, and the next
        // a("n") sends again.
        assertEquals(1, sent.size());
        assertEquals(IDS, removed);
        assertNotNull(stamps.get("n"));
        batch.a("n");
        assertEquals(2, sent.size());

        removed.clear();
        stamps.clear();
        batch.a(request(true), true);
        assertEquals(IDS, removed);
        assertNotNull(stamps.remove("n"));
        removed.clear();
        // With either flag false nothing is removed, yet a stamp for n is still expected and
        // a("n") still sends.
        batch.a(request(true), false);
        batch.a(request(false), true);
        assertTrue(removed.isEmpty());
        assertNotNull(stamps.get("n"));
        batch.a("n");
        assertEquals(3, sent.size());
    }

    @Test
    public void shutdownIsFinal() throws Exception {
        latch = new CountDownLatch(1);
        batch = new d(storage, source, config("n", 0, 1));
        batch.a(config("now", 0, 0));
        batch.a("n");
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        batch.a();
        batch.a("now");
        batch.a("n");
        // Long enough for any remaining schedule of period 1 to fire; only the one send made
        // before a() is allowed.
        Thread.sleep(1500);
        assertEquals(1, sent.size());
    }
}

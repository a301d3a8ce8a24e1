/*
 * Checks the image disk cache under Robolectric. A stored PNG loads back as a bitmap with its
 * expiry, and an unknown key loads null. Two 17 MiB writes past the size limit make a later write
 * drop the oldest entries. Writes land on the cache's writer thread, so each check first waits
 * through awaitStored until contains() reports the key.
 */
package com.here.android.mpa.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DiskCacheTest {

    /** Waits until the cache's writer thread has stored the file. */
    private static void awaitStored(DiskCache cache, String key) throws InterruptedException {
        // Polls every 20 ms for at most 200 tries, about four seconds. On timeout it returns
        // quietly, so the assertion that follows fails instead.
        for (int i = 0; i < 200 && !cache.contains(key); i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void putGetAndTrimTheOldest() throws Exception {
        DiskCache cache = DiskCache.getInstance(RuntimeEnvironment.getApplication());
        // The expiry is one day ahead (86,400,000 ms), so none of the entries is expired when it
        // is read back or trimmed.
        Date tomorrow = new Date(System.currentTimeMillis() + 86400000L);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 bitmap compressed to PNG gives bytes that loadBitmap can decode, which a raw byte
        // array would not.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        cache.addContent(png.toByteArray(), "tile-1", tomorrow);
        awaitStored(cache, "tile-1");

        ImageRequest hit = new ImageRequest("tile-1", 1, 2, 3);
        assertNotNull(cache.loadBitmap(hit));
        assertEquals(tomorrow, cache.getExpiry("tile-1"));
        assertNull(cache.loadBitmap(new ImageRequest("tile-2", 1, 2, 3)));

        // 2 x 17 MiB passes the 32 MiB limit; the next write trims to 24 MiB, oldest first.
        byte[] big = new byte[17 * 1024 * 1024];
        cache.addContent(big, "old", tomorrow);
        awaitStored(cache, "old");
        // Separates the two big writes in time so "old" is strictly older than "new" for the
        // oldest-first trim.
        Thread.sleep(20);
        cache.addContent(big, "new", tomorrow);
        awaitStored(cache, "new");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1)); // trims run at most once a minute
        // The small write after the one-minute idle is what runs the trim. The 34 MiB plus the
        // PNGs is cut below 24 MiB by dropping tile-1 and old, which leaves new and after.
        cache.addContent(png.toByteArray(), "after", tomorrow);
        awaitStored(cache, "after");
        assertFalse(cache.contains("tile-1"));
        assertFalse(cache.contains("old"));
        assertTrue(cache.contains("new"));
        assertTrue(cache.contains("after"));
    }
}

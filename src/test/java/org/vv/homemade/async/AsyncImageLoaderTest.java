/*
 * Covers AsyncImageLoader's three paths: no load when networkState is false, a worker-thread load
 * that reports on the main looper, and a later call answered from the cache with the same
 * drawable.
 */
package org.vv.homemade.async;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.graphics.drawable.Drawable;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.vv.homemade.pregnant.Loaders;

@RunWith(RobolectricTestRunner.class)
public class AsyncImageLoaderTest {

    @Test
    public void loadsOnAWorkerThenAnswersFromTheCache() throws InterruptedException {
        AsyncImageLoader loader = new AsyncImageLoader();
        AsyncImageLoader.ImageCallback never = (drawable, url) -> fail("no load was due");
        // With networkState false and nothing cached, the loader returns null and starts no
        // thread, so the failing callback must not run.
        assertNull(loader.loadDrawable("r05.png", false, never));

        List<Drawable> loaded = new ArrayList<>();
        assertNull(loader.loadDrawable("r05.png", true, (drawable, url) -> {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            loaded.add(drawable);
        }));
        Loaders.finish(() -> !loaded.isEmpty());
        assertNotNull(loaded.get(0));
        assertSame(loaded.get(0), loader.loadDrawable("r05.png", true, never));
    }
}

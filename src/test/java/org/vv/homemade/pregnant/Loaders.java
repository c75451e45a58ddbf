package org.vv.homemade.pregnant;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.vv.vo.Menu;

/**
 * The screens load on their own threads and post to the main looper: these run it until done.
 */
public final class Loaders {
    public static void finish(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the loaders did not finish");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The carousel's page that the pager shows now. */
    static Fragment currentPage(MainActivity activity) {
        return (Fragment) activity.mAdapter.instantiateItem(activity.mViewPager, activity.mViewPager.getCurrentItem());
    }

    /** Every recipe, as AllActivity reads them. */
    static List<Menu> recipes() throws InterruptedException {
        AllActivity all = Robolectric.buildActivity(AllActivity.class).setup().get();
        finish(() -> all.adapter.getCount() > 0);
        return all.adapter.list;
    }
}

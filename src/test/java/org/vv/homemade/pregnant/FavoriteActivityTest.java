/*
 * Drives FavoriteActivity: favourites are added through ViewActivity's action bar, then the grid's
 * titles, pictures, taps and long-press removal are checked. The empty case checks that the grid
 * still gets an adapter and that the progress dialog closes.
 */
package org.vv.homemade.pregnant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.vv.business.ChineseCode;
import org.vv.homemade.async.ImageAndText;
import org.vv.vo.Menu;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    /**
     * The test waits for an adapter rather than a count, because the grid has none until the
     * background load posts it to the main thread.
     */
    static FavoriteActivity open() throws InterruptedException {
        FavoriteActivity favorite = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        Loaders.finish(() -> favorite.gvCatelog.getAdapter() != null);
        return favorite;
    }

    @Test
    public void listsOpensAndRemovesTheFavourites() throws InterruptedException {
        List<Menu> recipes = Loaders.recipes();
        // Stored keys are titles as ViewActivity shows them, which are converted outside CN, so
        // the expected set goes through ChineseCode.toLong.
        shadowOf(ViewActivityTest.open(recipes.get(3))).clickMenuItem(R.id.action_favorite);
        shadowOf(ViewActivityTest.open(recipes.get(7))).clickMenuItem(R.id.action_favorite);

        FavoriteActivity favorite = open();
        ListAdapter adapter = favorite.gvCatelog.getAdapter();
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageAndText item = (ImageAndText) adapter.getItem(i);
            shown.add(item.getText());
            // Items and menus share one order, so item i shows the small picture of the i-th
            // loaded recipe.
            assertEquals(favorite.menus.get(i).getsImgName(), item.getImageUrl());
        }
        Set<String> expected = new HashSet<>();
        expected.add(ChineseCode.toLong(recipes.get(3).getTitle()));
        expected.add(ChineseCode.toLong(recipes.get(7).getTitle()));
        assertEquals(expected, shown);
        // The row shows no_photo until the loader hands it the recipe's picture.
        Drawable.ConstantState noPhoto = favorite.getDrawable(R.drawable.no_photo).getConstantState();
        Loaders.finish(() -> IntStream.range(0, 2).allMatch(i -> ((ImageView) favorite.gvCatelog.getChildAt(i)
                .findViewById(R.id.iv)).getDrawable().getConstantState() != noPhoto));

        // With a null view, the click listener still runs for position 1 and should start
        // ViewActivity with that recipe.
        favorite.gvCatelog.performItemClick(null, 1, 1);
        Menu opened = MainActivityTest.started(favorite, ViewActivity.class);
        assertEquals(((ImageAndText) adapter.getItem(1)).getText(), opened.getTitle());

        String kept = ((ImageAndText) adapter.getItem(1)).getText();
        shadowOf(Looper.getMainLooper()).idle();
        // The long press removes the favourite at position 0 and reloads on another thread. The
        // loop below waits until something is posted to the main looper but doesn't run it, so the
        // old adapter can still be checked.
        favorite.gvCatelog.getOnItemLongClickListener().onItemLongClick(favorite.gvCatelog, null, 0, 0);
        // Until the reload reaches the main thread, the grid and its taps keep the list they show.
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(2, adapter.getCount());
        favorite.gvCatelog.performItemClick(null, 1, 1);
        assertEquals(kept, MainActivityTest.started(favorite, ViewActivity.class).getTitle());
        // The reload puts in a new adapter holding only the favourite that was at position 1.
        Loaders.finish(() -> favorite.gvCatelog.getAdapter() != adapter);
        assertEquals(1, favorite.gvCatelog.getAdapter().getCount());
        assertEquals(kept, ((ImageAndText) favorite.gvCatelog.getAdapter().getItem(0)).getText());
    }

    @Test
    public void noFavouritesGiveAnEmptyGrid() throws InterruptedException {
        FavoriteActivity favorite = open();
        assertEquals(0, favorite.gvCatelog.getAdapter().getCount());
        assertFalse(favorite.progressDialog.isShowing());
    }
}

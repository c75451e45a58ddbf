package org.vv.homemade.pregnant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.vv.business.ChineseCode;
import org.vv.homemade.async.ImageAndText;
import org.vv.vo.Menu;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    static FavoriteActivity open() throws InterruptedException {
        FavoriteActivity favorite = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        Loaders.finish(() -> favorite.gvCatelog.getAdapter() != null);
        return favorite;
    }

    @Test
    public void listsOpensAndRemovesTheFavourites() throws InterruptedException {
        List<Menu> recipes = Loaders.recipes();
        shadowOf(ViewActivityTest.open(recipes.get(3))).clickMenuItem(R.id.action_favorite);
        shadowOf(ViewActivityTest.open(recipes.get(7))).clickMenuItem(R.id.action_favorite);

        FavoriteActivity favorite = open();
        ListAdapter adapter = favorite.gvCatelog.getAdapter();
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageAndText item = (ImageAndText) adapter.getItem(i);
            shown.add(item.getText());
            assertEquals(favorite.menus.get(i).getsImgName(), item.getImageUrl());
        }
        Set<String> expected = new HashSet<>();
        expected.add(ChineseCode.toLong(recipes.get(3).getTitle()));
        expected.add(ChineseCode.toLong(recipes.get(7).getTitle()));
        assertEquals(expected, shown);
        // The row shows no_photo until the loader hands it the recipe's picture.
        Drawable.ConstantState noPhoto = favorite.getDrawable(R.drawable.no_photo).getConstantState();
        ImageView picture = favorite.gvCatelog.getChildAt(0).findViewById(R.id.iv);
        Loaders.finish(() -> picture.getDrawable().getConstantState() != noPhoto);

        favorite.gvCatelog.performItemClick(null, 1, 1);
        Menu opened = MainActivityTest.started(favorite, ViewActivity.class);
        assertEquals(((ImageAndText) adapter.getItem(1)).getText(), opened.getTitle());

        String kept = ((ImageAndText) adapter.getItem(1)).getText();
        favorite.gvCatelog.getOnItemLongClickListener().onItemLongClick(favorite.gvCatelog, null, 0, 0);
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

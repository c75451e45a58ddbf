/*
 * Tests ViewActivity: one test opens it from the home grid's first item and checks the title, the
 * picture, the ingredients and the steps; the other adds favourites through the action bar and
 * opens FavoriteActivity. open builds the activity straight from a Menu extra.
 */
package org.vv.homemade.pregnant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.vv.business.ChineseCode;
import org.vv.business.VVSharedPreferences;
import org.vv.vo.Menu;

@RunWith(RobolectricTestRunner.class)
public class ViewActivityTest {

    static ViewActivity open(Menu menu) {
        Intent intent = new Intent().putExtra("menu", menu);
        return Robolectric.buildActivity(ViewActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheRecipeOpenedFromTheHomeGrid() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Loaders.finish(() -> main.adapter.getCount() == 6);
        // The recipe comes from a real grid tap, so the intent is the one MainActivity builds.
        main.gvCatelog.performItemClick(null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        Menu menu = (Menu) intent.getSerializableExtra("menu");
        ViewActivity view = Robolectric.buildActivity(ViewActivity.class, intent).setup().get();

        assertEquals(ChineseCode.toLong(menu.getTitle()), view.getTitle().toString());
        SimpleDraweeView iv = view.findViewById(R.id.iv);
        PipelineDraweeController large = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse("asset:///pic/" + menu.getbImgName())).build();
        assertTrue(large.isSameImageRequest(iv.getController()));
        assertEquals(ChineseCode.toLong(menu.getContent()), ((TextView) view.findViewById(R.id.tv_content)).getText().toString());

        LinearLayout steps = view.findViewById(R.id.ll_steps);
        // The container holds two children before the inflated steps, so step i sits at child 2 +
        // i and is numbered i + 1.
        assertEquals(2 + menu.getSteps().size(), steps.getChildCount());
        for (int i = 0; i < menu.getSteps().size(); i++) {
            TextView tv = steps.getChildAt(2 + i).findViewById(R.id.tv);
            assertEquals((i + 1) + ". " + ChineseCode.toLong(menu.getSteps().get(i).getC()), tv.getText().toString());
        }
    }

    @Test
    public void addsEachFavouriteOnceAndOpensTheFavourites() throws InterruptedException {
        List<Menu> recipes = Loaders.recipes();
        ViewActivity first = open(recipes.get(0));
        shadowOf(first).clickMenuItem(R.id.action_favorite);
        // A second click on the same recipe adds nothing, because favourites are a string set:
        // three clicks leave two titles.
        shadowOf(first).clickMenuItem(R.id.action_favorite);
        ViewActivity second = open(recipes.get(1));
        shadowOf(second).clickMenuItem(R.id.action_favorite);

        Set<String> expected = new HashSet<>();
        expected.add(ChineseCode.toLong(recipes.get(0).getTitle()));
        expected.add(ChineseCode.toLong(recipes.get(1).getTitle()));
        // Stored titles are the converted ones, since ViewActivity stores its shown title and the
        // test locale isn't CN.
        assertEquals(expected, new VVSharedPreferences("favorite").getStringSet(second));
        assertEquals(second.getString(R.string.favorite_added), ShadowToast.getTextOfLatestToast());

        shadowOf(second).clickMenuItem(R.id.action_my_favorite);
        assertEquals(FavoriteActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }
}

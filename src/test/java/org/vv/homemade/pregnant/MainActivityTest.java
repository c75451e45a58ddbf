/*
 * Exercises MainActivity: the six-recipe grid and the eight-page carousel, the change button, taps
 * that open ViewActivity, the list of all recipes, converted titles outside CN, the exit dialog
 * and randomCommon. Each test starts from a fresh activity whose loaders have finished.
 */
package org.vv.homemade.pregnant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.vv.vo.Menu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;

    @Before
    public void launch() throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both adapters come from background loads posted to the main looper, so the tests wait
        // for both.
        Loaders.finish(() -> activity.adapter.getCount() == 6 && activity.mAdapter != null);
    }

    static List<String> titles(List<Menu> menus) {
        List<String> titles = new ArrayList<>();
        for (Menu menu : menus) {
            titles.add(menu.getTitle());
        }
        return titles;
    }

    /**
     * Takes the next recorded started intent, checks its target class and returns its Menu extra;
     * each call uses up one intent.
     */
    static Menu started(android.app.Activity from, Class<?> to) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return (Menu) intent.getSerializableExtra("menu");
    }

    @Test
    public void homeShowsSixRecipesAndACarouselOfEight() {
        // Titles go into a HashSet, so a duplicate would lower the size; the dots must count the
        // same eight pages.
        assertEquals(6, new HashSet<>(titles(activity.adapter.list)).size());
        assertEquals(8, new HashSet<>(titles(activity.mAdapter.list)).size());
        assertEquals(8, activity.navView.count);
    }

    @Test
    public void button1ShowsANewSix() throws InterruptedException {
        List<String> before = titles(activity.adapter.list);
        activity.btnChange.performClick();
        // The change reloads on another thread, so the test waits until the titles differ from the
        // ones before the click.
        Loaders.finish(() -> !titles(activity.adapter.list).equals(before));
        assertEquals(6, new HashSet<>(titles(activity.adapter.list)).size());
    }

    @Test
    public void gridAndCarouselTapsOpenTheirRecipe() {
        activity.gvCatelog.performItemClick(null, 2, 2);
        assertEquals(titles(activity.adapter.list).get(2), started(activity, ViewActivity.class).getTitle());

        // The expected recipe is the one at the pager's current index, whose page image is
        // clicked.
        Menu shown = activity.mAdapter.list.get(activity.mViewPager.getCurrentItem());
        Loaders.currentPage(activity).getView().findViewById(R.id.iv).performClick();
        assertEquals(shown.getTitle(), started(activity, ViewActivity.class).getTitle());
    }

    @Test
    public void button2ListsEveryRecipe() throws InterruptedException {
        activity.btnAll.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        AllActivity all = Robolectric.buildActivity(AllActivity.class, intent).setup().get();
        Loaders.finish(() -> all.adapter.getCount() > 0);
        // The ten recipes come in a fixed order, and a tap passes the stored simplified title, not
        // the converted one.
        assertEquals(10, all.adapter.getCount());
        assertEquals("红枣鸡汤", titles(all.adapter.list).get(0));

        all.gvCatelog.performItemClick(null, 9, 9);
        assertEquals("银耳莲子羹", started(all, ViewActivity.class).getTitle());
    }

    @Test
    public void titlesAreTraditionalOutsideCN() {
        TextView tv = activity.adapter.getView(0, null, activity.gvCatelog).findViewById(R.id.tv);
        String title = titles(activity.adapter.list).get(0);
        // The default test locale isn't CN, so the grid shows the converted title; under
        // Locale.CHINA the same getView call returns the stored title, and the finally block
        // restores the locale for later tests.
        assertNotEquals(title, tv.getText().toString());
        assertEquals(org.vv.business.ChineseCode.toLong(title), tv.getText().toString());
        assertEquals("紅棗雞湯", org.vv.business.ChineseCode.toLong("红枣鸡汤"));

        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.CHINA);
        try {
            tv = activity.adapter.getView(0, null, activity.gvCatelog).findViewById(R.id.tv);
            assertEquals(title, tv.getText().toString());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void backAsksBeforeExit() {
        AlertDialog dialog = pressBack();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the looper lets the dismissal take effect before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        pressBack().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    AlertDialog pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.dlg_exit_tip), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void randomCommonDrawsTheWholeRange() throws InterruptedException {
        // A draw that can't reach the whole range never returns: the call runs on a thread of its own.
        int[][] drawn = new int[1][];
        // The daemon thread and the five-second join keep a stuck draw from holding the run open;
        // the sorted result must be 0 through 7, each once.
        Thread draw = new Thread(() -> drawn[0] = activity.randomCommon(0, 7, 8));
        draw.setDaemon(true);
        draw.start();
        draw.join(5000);
        assertNotNull("randomCommon(0, 7, 8) did not return", drawn[0]);
        Arrays.sort(drawn[0]);
        assertArrayEquals(new int[] {0, 1, 2, 3, 4, 5, 6, 7}, drawn[0]);
    }
}

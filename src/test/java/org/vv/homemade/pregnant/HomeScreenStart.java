package org.vv.homemade.pregnant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): launches the app's launcher activity under Robolectric, lets the loaders
 * finish, prints what the home screen shows and saves a picture of it as target/home.png. It is
 * not a test: the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        MainActivity activity = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        Loaders.finish(() -> activity.adapter.getCount() == 6 && activity.mAdapter != null);
        // Gives Fresco time to decode the pictures and the main looper's clock time to fade them in.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }

        TextView carousel = Loaders.currentPage(activity).getView().findViewById(R.id.tv_name);
        System.out.println("Carousel (page " + (activity.mViewPager.getCurrentItem() + 1) + " of "
                + activity.mAdapter.getCount() + "): " + carousel.getText());
        for (int i = 0; i < activity.gvCatelog.getChildCount(); i++) {
            TextView tv = activity.gvCatelog.getChildAt(i).findViewById(R.id.tv);
            System.out.println("Grid " + (i + 1) + ": " + tv.getText());
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Fresco fades a picture in from its first draw: draw once, let the fade run, then draw.
        screen.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }
}

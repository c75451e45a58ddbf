package org.vv.homemade.async;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads pictures off the main thread and keeps them by URL. An image URL is a recipe's s_img: the
 * picture is read from the app's assets/logo/ through the class loader.
 */
public class AsyncImageLoader {
    private Map<String, Drawable> imageCache = new ConcurrentHashMap<String, Drawable>();
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Returns the cached drawable, else null. When networkState is true, a picture not yet cached
     * is loaded on a worker thread and handed to callback on the main thread.
     */
    public Drawable loadDrawable(final String imageUrl, boolean networkState, final ImageCallback callback) {
        Drawable cached = imageCache.get(imageUrl);
        if (cached != null || !networkState) {
            return cached;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Drawable drawable = loadImage(imageUrl);
                if (drawable == null) {
                    return;
                }
                imageCache.put(imageUrl, drawable);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.imageLoaded(drawable, imageUrl);
                    }
                });
            }
        }).start();
        return null;
    }

    private Drawable loadImage(String imageUrl) {
        try (InputStream inputStream = getClass().getClassLoader().getResourceAsStream("assets/logo/" + imageUrl)) {
            return Drawable.createFromStream(inputStream, imageUrl);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public interface ImageCallback {
        void imageLoaded(Drawable imageDrawable, String imageUrl);
    }
}

/*
 * Binds each ImageAndText item to a recycled row. The row's views are looked up once and kept in a
 * ViewCache tag, and the text is set directly. The image comes from an AsyncImageLoader: a
 * drawable already available is shown at once, and otherwise a placeholder appears. Later, the
 * loader's callback sets the image on whichever view inside the given parent view still carries
 * that image address as its tag.
 */
package org.vv.homemade.async;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

import org.vv.homemade.pregnant.R;

public class ImageAndTextListAdapter extends ArrayAdapter<ImageAndText> {

    private AsyncImageLoader asyncImageLoader;
    private View view;
    private boolean networkState = true;
    // 列表项布局
    private int layout;

    /**
     * The view passed here is searched by tag when an image arrives, so it must contain the rows;
     * networkState goes unchanged to every load request.
     */
    public ImageAndTextListAdapter(Context context, List<ImageAndText> objects,
                                   View view, boolean networkState, int layout) {
        super(context, 0, objects);
        this.view = view;
        asyncImageLoader = new AsyncImageLoader();
        this.networkState = networkState;
        this.layout = layout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 第一次加载时不存在imagview
        Activity activity = (Activity) getContext();
        // Only a newly inflated row gets a ViewCache; recycled rows reuse the one already stored
        // in their tag.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(layout, null);
            ViewCache cache = new ViewCache(convertView);
            convertView.setTag(cache);
        }
        ViewCache cache = (ViewCache) convertView.getTag();
        ImageAndText imageAndText = getItem(position);

        String imageUrl = imageAndText.getImageUrl();
        ImageView imageView = cache.getImageView();
        // 以图片地址作为标签，异步加载完成后据此找回对应的ImageView
        imageView.setTag(imageUrl);
        Drawable cacheImage = asyncImageLoader.loadDrawable(imageUrl, networkState,
                new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Drawable imageDrawable,
                                            String imageUrl) {
                        // If the row was recycled for another item, its tag now holds a different
                        // address, so the search finds nothing and the late image is dropped.
                        ImageView imageViewByTag = view.findViewWithTag(imageUrl);
                        if (imageViewByTag != null) {
                            imageViewByTag.setImageDrawable(imageDrawable);
                        }
                    }
                });
        if (cacheImage == null) {
            imageView.setImageResource(R.drawable.no_photo);
        } else {
            imageView.setImageDrawable(cacheImage);
        }

        // 设置文字
        cache.getTextView().setText(imageAndText.getText());

        return convertView;
    }
}

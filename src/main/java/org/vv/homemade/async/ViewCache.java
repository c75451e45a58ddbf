/*
 * Keeps one grid row's view and finds its ImageView and TextView only on the first call to each
 * getter, so a reused row skips repeated findViewById lookups.
 */
package org.vv.homemade.async;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.vv.homemade.pregnant.R;

/**
 * Finds a grid row's image and text views once and keeps them.
 */
public class ViewCache {
    private View baseView;
    private ImageView imageView;
    private TextView textView;

    public ViewCache(View baseView) {
        this.baseView = baseView;
    }

    public ImageView getImageView() {
        // A null field means the lookup hasn't run yet; if the id is absent, every call looks
        // again.
        if (imageView == null) {
            imageView = baseView.findViewById(R.id.iv);
        }
        return imageView;
    }

    public TextView getTextView() {
        if (textView == null) {
            textView = baseView.findViewById(R.id.tv);
        }
        return textView;
    }
}

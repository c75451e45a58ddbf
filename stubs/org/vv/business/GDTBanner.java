package org.vv.business;

import android.app.Activity;

/**
 * Stand-in for the ad banner: ad services are not rebuilt in this project, so it shows nothing.
 */
public class GDTBanner {
    public GDTBanner(Activity activity) {
    }
}

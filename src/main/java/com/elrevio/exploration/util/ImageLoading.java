package com.elrevio.exploration.util;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageLoading {

    /**
     * Loads the image at url into imageView; an empty url (which Picasso rejects) loads nothing.
     */
    public static void setImageview(Context context, String url, ImageView imageView) {
        // url must not be null; only an empty one is skipped.
        if (!url.isEmpty())
            Picasso.with(context).load(url).into(imageView);
    }
}

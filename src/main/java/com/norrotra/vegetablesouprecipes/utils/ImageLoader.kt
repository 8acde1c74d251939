/*
 * Loads an image from a URL into an ImageView through Glide, with a placeholder while it loads and
 * when it fails.
 */
package com.norrotra.vegetablesouprecipes.utils

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.Target
import com.norrotra.vegetablesouprecipes.R

object ImageLoader {
    fun glideDetailsImageLoader(context: Context, url: String?, image: ImageView?) {
        Glide.with(context)
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder)
            .into(image!!)
    }
}

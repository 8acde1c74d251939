/*
 * Shrinks each ViewPager page vertically by its offset from the center. A page at position 0 has
 * full height, its height falls linearly to minScale at -1 or 1, and it stays at minScale beyond.
 */
package com.norrotra.vegetablesouprecipes.viewPager.utils

import android.view.View

import androidx.viewpager.widget.ViewPager

class ScalePageTransformer(private var minScale: Float) : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        /*       y = kx + b;
               b = min;
               k = 1 - min;
               y = (1 - min) * x + min;*/
        val scaleY: Float = when {
            position < -1 -> minScale
            // With minScale 0.8 and position -0.5, this gives 0.8 + 0.2 * 0.5 = 0.9.
            position < 0 -> minScale + (1 - minScale) * (1 + position)
            position < 1 -> minScale + (1 - minScale) * (1 - position)
            else -> minScale
        }
        page.scaleY = scaleY
    }

}

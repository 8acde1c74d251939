/*
 * Supplies a ScalePageTransformer whose pages shrink to 80% height when fully off-center.
 */
package com.norrotra.vegetablesouprecipes.viewPager.utils

import androidx.viewpager.widget.ViewPager

class ScalePageTransformerFactory : PageTransformerFactory {
    override fun generatePageTransformer(): ViewPager.PageTransformer = ScalePageTransformer(.8f)
}

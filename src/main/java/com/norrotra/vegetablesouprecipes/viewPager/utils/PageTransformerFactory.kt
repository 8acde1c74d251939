/*
 * Declares a single factory method that supplies a ViewPager.PageTransformer.
 */
package com.norrotra.vegetablesouprecipes.viewPager.utils

import androidx.viewpager.widget.ViewPager

interface PageTransformerFactory {
    fun generatePageTransformer(): ViewPager.PageTransformer
}

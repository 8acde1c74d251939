/*
 * Holds a mutable title string and an optional, nullable text string.
 */
package com.norrotra.vegetablesouprecipes.viewPager.model

class CardPagerString(var mTitleResource: String, var mTextResource: String?)

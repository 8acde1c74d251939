/*
 * Groups an image URL, a sorted string and a pager title into one mutable item.
 */
package com.norrotra.vegetablesouprecipes.models

class HorizontalModel(imageURL: String, sortedString: String, pagerTitle: String) {
    var imageURL: String = imageURL
    var sortedString: String = sortedString
    var pagerTitle: String = pagerTitle
}

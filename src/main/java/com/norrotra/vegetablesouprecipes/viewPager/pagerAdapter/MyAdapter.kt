/*
 * Feeds a ViewPager one card per HorizontalModel in the given list. instantiateItem inflates the
 * page layout, sets its title, loads its image through ImageLoader and adds the view to the
 * container. Clicking the card opens TopRecipeActivity with that item's sortedString and
 * pagerTitle as extras. The inflated view itself is the key object, so isViewFromObject compares
 * the view to the key and destroyItem removes it.
 */
package com.norrotra.vegetablesouprecipes.viewPager.pagerAdapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.norrotra.vegetablesouprecipes.R
import com.norrotra.vegetablesouprecipes.activities.TopRecipeActivity
import com.norrotra.vegetablesouprecipes.models.HorizontalModel
import com.norrotra.vegetablesouprecipes.utils.ImageLoader

class MyAdapter(mArrays: java.util.ArrayList<HorizontalModel>) : PagerAdapter() {

    var mArray : ArrayList<HorizontalModel> = ArrayList()
    init {
        // Keeps a reference to the caller's list rather than a copy, so getCount reflects later
        // changes to it.
        mArray = mArrays
    }
    override fun isViewFromObject(view: View, objects: Any): Boolean = view == objects

    override fun getCount() = mArray.size

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // attachToRoot is false because the view is added explicitly before returning it.
        val view = LayoutInflater.from(container.context).inflate(R.layout.pageritem, container, false)
        val image = view.findViewById<ImageView>(R.id.imageView)
        val title : TextView = view.findViewById(R.id.pager_title)
        title.text = mArray[position].pagerTitle
        ImageLoader.glideDetailsImageLoader(container.context, mArray[position].imageURL, image)

        // The listener captures position and reads mArray only when clicked.
        view.setOnClickListener {
            val intent = Intent(it.context, TopRecipeActivity::class.java)
            intent.putExtra("sortedString", mArray[position].sortedString)
            intent.putExtra("pagerTitle", mArray[position].pagerTitle)
            container.context.startActivity(intent)
        }
        container.addView(view)
        return view
    }
}

/*
 * Shows an about screen with the app logo, a fixed version label and three buttons, and each
 * button leaves the app through an ACTION_VIEW intent. onCreateView inflates the layout, fills in
 * the logo and version, and registers the fragment itself as the listener for all three buttons.
 * onClick then picks the target by the clicked view's id. The review and more-apps buttons try a
 * market: URI first and fall back to a web page when starting it throws.
 */
package com.norrotra.vegetablesouprecipes.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.norrotra.vegetablesouprecipes.R

class AboutFragment : Fragment(), View.OnClickListener {

    /**
     * The lint suppression covers the literal string set as text below.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.about_fragment_layout, container, false)

        val appVersionView = view.findViewById<TextView>(R.id.app_version)
        val appLogoView = view.findViewById<ImageView>(R.id.app_logo)
        val policyButton = view.findViewById<Button>(R.id.btn_policy)
        val reviewButton = view.findViewById<Button>(R.id.btn_review)
        val moreAppsButton = view.findViewById<Button>(R.id.btn_more_apps)

        appLogoView.setImageResource(R.mipmap.ic_launcher)
        // The version shown is a literal and is not read from the installed package.
        appVersionView.text = "2.0"

        policyButton.setOnClickListener(this)
        reviewButton.setOnClickListener(this)
        moreAppsButton.setOnClickListener(this)

        return view
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, and so does any id other than these three, so no branch
        // runs and nothing happens.
        when (v?.id) {
            R.id.btn_policy -> {
                //Open an external web activity
                val openPolicyPage = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_link)))
                // This branch has no try/catch, unlike the two below.
                startActivity(openPolicyPage)
            }
            R.id.btn_review -> {
                // A market: URI only resolves when a store app can handle it; otherwise
                // startActivity throws, and the catch opens the same details page over https.
                try {
                    val openReviewPage = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.norrotra.vegetablesouprecipes"))
                    startActivity(openReviewPage)
                } catch (e: Exception) {
                    val openReviewPage = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.norrotra.vegetablesouprecipes"))
                    startActivity(openReviewPage)
                }
            }
            R.id.btn_more_apps -> {
                try {
                    // The same string resource is appended in both branches, so both paths point
                    // at the same developer id.
                    val openMoreAppsPage = Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=" + getString(R.string.more_apps_string)))
                    startActivity(openMoreAppsPage)

                } catch (e: Exception) {
                    val openMoreAppsPage = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + getString(R.string.more_apps_string)))
                    startActivity(openMoreAppsPage)
                }
            }
        }
    }


}

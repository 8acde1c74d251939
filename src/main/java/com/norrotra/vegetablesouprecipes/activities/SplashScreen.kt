/*
 * Plays the alpha animation resource on the app logo and, once it ends, opens MainActivity and
 * finishes itself so that Back does not return to the splash screen.
 */
package com.norrotra.vegetablesouprecipes.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.norrotra.vegetablesouprecipes.R

class SplashScreen : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_screen_activity_layout)

        val logo = findViewById<ImageView>(R.id.app_logo)
        val animation = AnimationUtils.loadAnimation(this, R.anim.alpha)
        logo.animation = animation

        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            // Navigation waits for the end callback, so the splash stays up exactly as long as the
            // animation resource runs.
            override fun onAnimationEnd(animation: Animation) {
                startActivity(Intent(this@SplashScreen, MainActivity::class.java))
                finish()
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })

    }
}

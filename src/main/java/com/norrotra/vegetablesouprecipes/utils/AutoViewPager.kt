/*
 * Drives a ViewPager automatically with a CountDownTimer that moves to the next page on every 8000
 * ms tick and wraps back to page 0 after the last page of mArrayList. startAutoPager calls
 * resumeAutoPager with the full 300000 ms length, and resumeAutoPager sets the flags, builds a
 * fresh timer through createTimer and starts it. When a run finishes, onFinish calls
 * startAutoPager again, so paging goes on with no end until the timer is cancelled elsewhere.
 * currentPage, mTimerMilliseconds and autoPageInProgression are shared between the public calls
 * and the timer callbacks.
 */
package com.norrotra.vegetablesouprecipes.utils

import android.os.CountDownTimer
import android.util.Log

import androidx.viewpager.widget.ViewPager

import com.norrotra.vegetablesouprecipes.models.HorizontalModel

import java.util.ArrayList

class AutoViewPager {
    /**
     * 300000 ms is five minutes for one timer run before it restarts itself.
     */
    val GAME_LENGTH_MILLISECONDS: Long = 300000
    var mTimerMilliseconds: Long= 0
    var mArrayList: ArrayList<HorizontalModel>? = ArrayList()
    var viewPager: ViewPager? = null
    var autoPageInProgression: Boolean = false
    var mCountDownTimer: CountDownTimer? = null
    /**
     * Holds the page the next tick will show, not the page on screen now.
     */
    var currentPage = 0
    constructor()
    constructor(
        viewPager: ViewPager,
        arrayList: ArrayList<HorizontalModel>
    ) : this() {
        this.viewPager = viewPager
        this.mArrayList = arrayList
    }

    private fun createTimer(milliseconds: Long) {
        // Cancels any running timer first, so two timers never page the same ViewPager at once.
        mCountDownTimer?.cancel()

        mCountDownTimer = object : CountDownTimer(milliseconds, 8000) {
            override fun onTick(millisUntilFinished: Long) {
                mTimerMilliseconds = millisUntilFinished
                // The page is shown before currentPage advances, so the first tick shows page 0;
                // with three items the pages go 0, 1, 2, 0, 1.
                viewPager?.setCurrentItem(currentPage, true)

                // After the last page the index wraps to 0.
                if (currentPage == mArrayList!!.size - 1)
                    currentPage = 0
                else
                    currentPage++
                Log.i("Full Screen Ads", "seconds remaining: " + (millisUntilFinished / 1000 + 1))
            }

            override fun onFinish() {
                autoPageInProgression = false
                // currentPage is not reset here, so the page order carries on across restarts.
                startAutoPager()
                Log.i("Full Screen Ads", "Finished")
            }
        }
    }

    /**
     * A caller can pass a saved mTimerMilliseconds to continue a paused run instead of starting a
     * full one.
     */
    fun resumeAutoPager(milliseconds: Long) {
        autoPageInProgression = true
        mTimerMilliseconds = milliseconds
        createTimer(milliseconds)
        mCountDownTimer?.start()
    }

    fun startAutoPager() {
        resumeAutoPager(GAME_LENGTH_MILLISECONDS)
    }
}

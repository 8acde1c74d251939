/*
 * Keeps one shared 25000 ms countdown that ticks once a second, logs the seconds left and records
 * the remaining time. mGameIsInProgress is set to true when a run starts and to false when the
 * countdown finishes. startGame begins a full run, while resumeGame starts from any remaining
 * time. A new call cancels the previous timer.
 */
package com.norrotra.vegetablesouprecipes.utils

import android.os.CountDownTimer
import android.util.Log

object ViewADs {
    //Code to handle Ad timer
    const val GAME_LENGTH_MILLISECONDS: Long = 25000
    var mGameIsInProgress: Boolean= false
    /**
     * Updated on each tick, so a caller can save it and pass it to resumeGame later.
     */
    var mTimerMilliseconds: Long= 0
    var mCountDownTimer: CountDownTimer? = null

    private fun createTimer(milliseconds: Long) {
        mCountDownTimer?.cancel()

        mCountDownTimer = object : CountDownTimer(milliseconds, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                mTimerMilliseconds = millisUntilFinished
                // With 24500 ms left, 24500 / 1000 is 24 under integer division, plus one gives 25
                // seconds shown.
                Log.i("Full Screen Ads", "seconds remaining: " + (millisUntilFinished / 1000 + 1))
            }

            override fun onFinish() {
                mGameIsInProgress = false
                Log.i("Full Screen Ads", "Finished")
            }
        }
    }

    fun resumeGame(milliseconds: Long) {
        mGameIsInProgress = true
        mTimerMilliseconds = milliseconds
        // createTimer cancels any earlier countdown, so only one timer runs at a time.
        createTimer(milliseconds)
        mCountDownTimer?.start()
    }

    fun startGame() {
        resumeGame(GAME_LENGTH_MILLISECONDS)
    }
}

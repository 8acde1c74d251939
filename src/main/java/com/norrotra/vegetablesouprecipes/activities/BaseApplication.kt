/*
 * Sets up process-wide services once when the application starts, before any activity runs. The
 * Realm database is initialised, and its default configuration is set up to load its data from a
 * bundled asset. The shared Amplify rating prompt is then configured with where feedback goes, the
 * cooldowns, and limits on how often it may be shown.
 */
package com.norrotra.vegetablesouprecipes.activities

import android.app.Application

import com.github.stkent.amplify.feedback.DefaultEmailFeedbackCollector
import com.github.stkent.amplify.feedback.GooglePlayStoreFeedbackCollector
import com.github.stkent.amplify.tracking.Amplify
import com.github.stkent.amplify.tracking.PromptInteractionEvent
import com.github.stkent.amplify.tracking.rules.MaximumCountRule

import io.realm.Realm
import io.realm.RealmConfiguration

class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()

        // Realm must be initialised with the context before any configuration is set or instance
        // is opened.
        Realm.init(this)

        // Every later Realm.getDefaultInstance() call uses this configuration, which reads its
        // data from the asset file at schema version 2.
        Realm.setDefaultConfiguration(
                RealmConfiguration.Builder()
                        .assetFile("vegetable.realm")
                        .schemaVersion(2)
                        .build())

        // Positive feedback is sent to the Play Store and critical feedback to an email collector;
        // cooldowns are counted in days since install, last update and last crash.
        Amplify.initSharedInstance(this)

                .setPositiveFeedbackCollectors(GooglePlayStoreFeedbackCollector())

                .setCriticalFeedbackCollectors(DefaultEmailFeedbackCollector("feedback@recipes.example"))

                .setInstallTimeCooldownDays(1)

                .setLastUpdateTimeCooldownDays(1)

                .setLastCrashTimeCooldownDays(3)

                .addTotalEventCountRule(PromptInteractionEvent.USER_GAVE_POSITIVE_FEEDBACK, MaximumCountRule(2))
                .addTotalEventCountRule(PromptInteractionEvent.USER_GAVE_CRITICAL_FEEDBACK, MaximumCountRule(2))
    }
}

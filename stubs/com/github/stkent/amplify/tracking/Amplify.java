/*
 * Stand-in for Amplify's rating prompt tracker: decides from install/update time, the last
 * recorded crash and per-event counts (private prefs file "amplify") whether to show the prompt,
 * then sends the user to the positive or critical feedback collectors and counts the answer.
 */
package com.github.stkent.amplify.tracking;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.github.stkent.amplify.feedback.IFeedbackCollector;
import com.github.stkent.amplify.prompt.DefaultLayoutPromptView;
import com.github.stkent.amplify.tracking.rules.MaximumCountRule;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One answer to the prompt goes straight to the feedback collectors, stopping at the first
 * collector that succeeds, unlike Amplify, whose default prompt asks a second question (whether to
 * rate or give feedback) before sending the user anywhere. getSharedInstance throws until
 * initSharedInstance has run, and each initSharedInstance call replaces the shared instance with
 * one that has no collectors, zero cooldowns and no count rules, while the crash handler is
 * installed only once per process.
 */
public final class Amplify {
    private static final String PREFS_NAME = "amplify";
    private static final String KEY_LAST_CRASH_TIME = "last_crash_time";
    private static final String KEY_EVENT_COUNT_PREFIX = "event_count_";
    private static final long DAY_MILLIS = 24L * 60L * 60L * 1000L;

    private static Amplify sharedInstance;
    private static volatile Context crashContext;
    private static boolean crashHandlerInstalled;

    private final Application app;
    private List<IFeedbackCollector> positiveCollectors = Collections.emptyList();
    private List<IFeedbackCollector> criticalCollectors = Collections.emptyList();
    private int installCooldownDays;
    private int updateCooldownDays;
    private int crashCooldownDays;
    private final Map<PromptInteractionEvent, MaximumCountRule> countRules = new LinkedHashMap<>();

    private Amplify(Application app) {
        this.app = app;
    }

    public static synchronized Amplify initSharedInstance(Application app) {
        sharedInstance = new Amplify(app);
        crashContext = app.getApplicationContext() != null ? app.getApplicationContext() : app;
        if (!crashHandlerInstalled) {
            crashHandlerInstalled = true;
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable error) {
                    try {
                        prefs(crashContext).edit()
                                .putLong(KEY_LAST_CRASH_TIME, System.currentTimeMillis())
                                .commit();
                    } catch (RuntimeException ignored) {
                        // Recording must never hide the original crash.
                    }
                    if (previous != null) {
                        previous.uncaughtException(thread, error);
                    }
                }
            });
        }
        return sharedInstance;
    }

    public static synchronized Amplify getSharedInstance() {
        if (sharedInstance == null) {
            throw new IllegalStateException("Amplify.initSharedInstance has not been called");
        }
        return sharedInstance;
    }

    public Amplify setPositiveFeedbackCollectors(IFeedbackCollector... collectors) {
        positiveCollectors = Arrays.asList(collectors);
        return this;
    }

    public Amplify setCriticalFeedbackCollectors(IFeedbackCollector... collectors) {
        criticalCollectors = Arrays.asList(collectors);
        return this;
    }

    public Amplify setInstallTimeCooldownDays(int days) {
        installCooldownDays = days;
        return this;
    }

    public Amplify setLastUpdateTimeCooldownDays(int days) {
        updateCooldownDays = days;
        return this;
    }

    public Amplify setLastCrashTimeCooldownDays(int days) {
        crashCooldownDays = days;
        return this;
    }

    public Amplify addTotalEventCountRule(PromptInteractionEvent event, MaximumCountRule rule) {
        countRules.put(event, rule);
        return this;
    }

    public void promptIfReady(final DefaultLayoutPromptView view) {
        if (view == null || !isReady()) {
            return;
        }
        view.show(new DefaultLayoutPromptView.OnAnswerListener() {
            @Override
            public void onAnswer(boolean positive) {
                countEvent(positive
                        ? PromptInteractionEvent.USER_GAVE_POSITIVE_FEEDBACK
                        : PromptInteractionEvent.USER_GAVE_CRITICAL_FEEDBACK);
                // The view's context is the hosting activity.
                for (IFeedbackCollector collector : positive ? positiveCollectors : criticalCollectors) {
                    if (collector.collectFeedback(view.getContext())) {
                        break;
                    }
                }
            }
        });
    }

    private boolean isReady() {
        long now = System.currentTimeMillis();
        PackageInfo info;
        try {
            info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        if (now - info.firstInstallTime < installCooldownDays * DAY_MILLIS) {
            return false;
        }
        if (now - info.lastUpdateTime < updateCooldownDays * DAY_MILLIS) {
            return false;
        }
        SharedPreferences prefs = prefs(app);
        long lastCrash = prefs.getLong(KEY_LAST_CRASH_TIME, 0L);
        if (lastCrash != 0L && now - lastCrash < crashCooldownDays * DAY_MILLIS) {
            return false;
        }
        for (Map.Entry<PromptInteractionEvent, MaximumCountRule> rule : countRules.entrySet()) {
            int count = prefs.getInt(KEY_EVENT_COUNT_PREFIX + rule.getKey().name(), 0);
            if (!rule.getValue().allows(count)) {
                return false;
            }
        }
        return true;
    }

    private void countEvent(PromptInteractionEvent event) {
        SharedPreferences prefs = prefs(app);
        String key = KEY_EVENT_COUNT_PREFIX + event.name();
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}

/* Stand-in for Amplify's feedback collector type: something that takes the user somewhere to leave feedback. */
package com.github.stkent.amplify.feedback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public interface IFeedbackCollector {
    /** Returns true if the user was sent somewhere to leave feedback. */
    boolean collectFeedback(Context context);

    /** Starts the intent from the given context; false when no app handles it. */
    static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}

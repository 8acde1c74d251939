/* Stand-in for Amplify's GooglePlayStoreFeedbackCollector: opens this app's store page, in the store app or else on the web. */
package com.github.stkent.amplify.feedback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class GooglePlayStoreFeedbackCollector implements IFeedbackCollector {
    public GooglePlayStoreFeedbackCollector() {}

    @Override
    public boolean collectFeedback(Context context) {
        String packageName = context.getPackageName();
        if (start(context, "market://details?id=" + packageName)) {
            return true;
        }
        return start(context, "https://play.google.com/store/apps/details?id=" + packageName);
    }

    private static boolean start(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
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

/* Stand-in for Amplify's GooglePlayStoreFeedbackCollector: opens this app's store page, in the store app or else on the web. */
package com.github.stkent.amplify.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class GooglePlayStoreFeedbackCollector implements IFeedbackCollector {
    public GooglePlayStoreFeedbackCollector() {}

    @Override
    public boolean collectFeedback(Context context) {
        String page = "details?id=" + context.getPackageName();
        return IFeedbackCollector.start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + page)))
                || IFeedbackCollector.start(context,
                        new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + page)));
    }
}

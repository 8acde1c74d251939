/* Stand-in for Amplify's DefaultEmailFeedbackCollector: opens an email app addressed to the given address, with a subject naming the app. */
package com.github.stkent.amplify.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class DefaultEmailFeedbackCollector implements IFeedbackCollector {
    private final String address;

    public DefaultEmailFeedbackCollector(String address) {
        this.address = address;
    }

    @Override
    public boolean collectFeedback(Context context) {
        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {address});
        intent.putExtra(Intent.EXTRA_SUBJECT, appName + " feedback");
        return IFeedbackCollector.start(context, intent);
    }
}

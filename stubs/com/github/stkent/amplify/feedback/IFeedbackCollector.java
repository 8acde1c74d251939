/* Stand-in for Amplify's feedback collector type: something that takes the user somewhere to leave feedback. */
package com.github.stkent.amplify.feedback;

import android.content.Context;

public interface IFeedbackCollector {
    /** Returns true if the user was sent somewhere to leave feedback. */
    boolean collectFeedback(Context context);
}

/*
 * Stand-in for Amplify's DefaultLayoutPromptView: a hidden view built in code that, once shown,
 * asks "Enjoying the app?" with "Yes" and "No" buttons (tagged "amplify_yes" and "amplify_no"),
 * reports the answer and hides itself.
 */
package com.github.stkent.amplify.prompt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DefaultLayoutPromptView extends LinearLayout {
    /** Receives the user's answer; positive is true for "Yes". */
    public interface OnAnswerListener {
        void onAnswer(boolean positive);
    }

    private OnAnswerListener listener;

    public DefaultLayoutPromptView(Context context) {
        this(context, null);
    }

    public DefaultLayoutPromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        TextView question = new TextView(context);
        question.setText("Enjoying the app?");
        addView(question);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        buttons.addView(answerButton(context, "Yes", "amplify_yes", true));
        buttons.addView(answerButton(context, "No", "amplify_no", false));
        addView(buttons);

        setVisibility(GONE);
    }

    /** Makes the prompt visible; the listener gets the answer once. */
    public void show(OnAnswerListener listener) {
        this.listener = listener;
        setVisibility(VISIBLE);
    }

    private Button answerButton(Context context, String text, String tag, final boolean positive) {
        Button button = new Button(context);
        button.setText(text);
        button.setTag(tag);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                OnAnswerListener current = listener;
                listener = null;
                if (current != null) {
                    current.onAnswer(positive);
                }
            }
        });
        return button;
    }
}

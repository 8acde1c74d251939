/* Stand-in for Amplify's PromptInteractionEvent: the answers to the rating prompt that are counted. */
package com.github.stkent.amplify.tracking;

public enum PromptInteractionEvent {
    USER_GAVE_POSITIVE_FEEDBACK,
    USER_GAVE_CRITICAL_FEEDBACK
}

/*
 * Turns a user's feedback text into a URL query fragment, e.g. "bad video" gives
 * "&feedback=bad+video".
 */
package vigo.sdk;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class CommentFeedbackParams extends ContentInfo {
    @NonNull
    private final String comment;

    CommentFeedbackParams(@NonNull String comment) {
        this.comment = comment;
    }

    @Override
    Integer getPriority() {
        return null;
    }

    @Override
    @NonNull
    String getName() {
        try {
            return "&feedback=" + URLEncoder.encode(comment, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this empty-string fallback is not
            // expected to run.
            com.velvinex.domain.Logger.exception("CommentFeedbackResponse", "Failed to encode the comment", e);
            return "";
        }
    }
}

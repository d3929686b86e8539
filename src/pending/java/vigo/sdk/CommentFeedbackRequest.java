/*
 * Feedback payload that carries a free-text comment and no code; getParams URL-encodes the comment
 * as UTF-8 into a "&feedback=" query fragment.
 */
package vigo.sdk;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class CommentFeedbackRequest extends FeedbackData {

    @NonNull
    private final String comment;

    CommentFeedbackRequest(@NonNull String comment) {
        this.comment = comment;
    }

    @Override
    Integer getCode() {
        return null;
    }

    @Override
    @NonNull
    String getParams() {
        // If encoding throws, the error is logged and an empty string is returned, so no feedback
        // parameter is added.
        String params = "";
        try {
            String encComment = URLEncoder.encode(comment, "UTF-8");
            params = "&feedback=" + encComment;
        } catch (UnsupportedEncodingException ex) {
            VigoLogger.logErrorWithError("CommentFeedbackResponse", "Failed to encode the comment", ex);
        }
        return params;
    }
}

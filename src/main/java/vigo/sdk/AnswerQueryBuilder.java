/*
 * Turns a feedback answer into URL query parameters. The constructor keeps per-option checked
 * flags, option texts, a mode and the scenario, which goes into the inherited type field.
 * getParams assembles the answers, the optional answer_text and the scenario parameters from
 * these.
 */
package vigo.sdk;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.List;

class AnswerQueryBuilder extends FeedbackData {
    public enum Mode {
        DEFAULT,       // Normal checkbox selection
        CROSS_PRESSED, // Cross button pressed (-1)
        BACK_PRESSED   // Back button pressed (-2)
    }

    private final Mode mode;

    @NonNull private final List<Boolean> checkedStates;
    private final List<String> answerTexts;

    AnswerQueryBuilder(@NonNull List<Boolean> stateArray,  @NonNull List<String> answerTexts, Mode mode, String scemario) {
        this.checkedStates = stateArray;
        this.answerTexts = answerTexts;
        this.mode = mode;

        this.type = scemario;
    }

    @Override
    Integer getCode() {
        return null;
    }

    @Override
    @NonNull
    String getParams() {
        StringBuilder answerIds = new StringBuilder();
        StringBuilder answerTexts = new StringBuilder();

        switch (mode) {
            case CROSS_PRESSED:
                answerIds.append("-1");
                break;

            case BACK_PRESSED:
                answerIds.append("-2");
                break;

            // Only checked options are written, numbered from one and joined by %2C. For states
            // [true, false, true] this gives answers 1%2C3 and the two texts joined by %2C. With
            // nothing checked, both values are empty.
            case DEFAULT:
                // Build answer IDs and texts from checkbox states
                for (int i = 0; i < checkedStates.size(); i++) {
                    if (checkedStates.get(i)) {
                        if (answerIds.length() != 0) {
                            answerIds.append("%2C");
                            answerTexts.append("%2C");
                        }
                        // Backslashes are doubled and commas are backslash-prefixed before URL
                        // encoding. This keeps a comma inside a text distinguishable from the %2C
                        // separator.
                        answerIds.append(i + 1);
                        // Escape special characters
                        answerTexts.append(Uri.encode(this.answerTexts.get(i)
                                .replace("\\", "\\\\")
                                .replace(",", "\\,")));
                    }
                }
                answerIds.append("&answer_text=").append(answerTexts);
                break;
        }

        // Cross and back modes yield only &answers=-1 or &answers=-2 followed by &scenario, with
        // no answer_text parameter.
        return answerIds.insert(0, "&answers=").append("&scenario=").append(type).toString();
    }
}

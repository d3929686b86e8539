/*
 * Turns a user's reply to a choice prompt into a query-string fragment, which
 * EventSender.sendUserFeedback appends to its feedback URL as content.getName(). The mode decides
 * whether the chosen options and their texts are reported or a cross or back press code is, and
 * the scenario label always ends the fragment.
 */
package vigo.sdk;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.List;

class ChoiceResponse extends ContentInfo {
    @NonNull
    private final List<Boolean> answers;
    private final List<String> texts;
    private final ResponseMode mode;

    /**
     * answers and texts are matched by index, so texts needs an entry at every position where
     * answers holds true; both lists are stored as given.
     */
    ChoiceResponse(@NonNull List<Boolean> answers, @NonNull List<String> texts,
                   ResponseMode mode, String label) {
        this.answers = answers;
        this.texts = texts;
        this.mode = mode;
        this.label = label;
    }

    @Override
    Integer getPriority() { return null; }

    /**
     * Indices are 1-based. For answers [true,false,true] and texts ["a,b","x","c"] this gives
     * "&answers=1%2C3&answer_text=a%5C%2Cb%2Cc&scenario=" plus the label (each text escaped, then
     * URL-encoded). A cross press yields
     * "&answers=-1", back yields "-2", and neither has answer_text.
     */
    @NonNull
    @Override
    String getName() {
        StringBuilder answerIndices = new StringBuilder();
        StringBuilder answerText = new StringBuilder();

        switch (mode) {
            case DEFAULT: {
                for (int i = 0; i < answers.size(); i++) {
                    if (answers.get(i)) {
                        // The %2C separator goes only before the second and later chosen options,
                        // which keeps the index list and the text list aligned.
                        if (answerIndices.length() != 0) {
                            answerIndices.append("%2C");
                            answerText.append("%2C");
                        }
                        answerIndices.append(i + 1);
                        String ans = texts.get(i);
                        // Escape slashes and comma
                        ans = ans.replace("\\", "\\\\");
                        ans = ans.replace(",", "\\,");
                        answerText.append(Uri.encode(ans));
                    }
                }
                // With no true entry both builders stay empty, giving "&answers=&answer_text="
                // before the scenario.
                answerIndices.append("&answer_text=");
                answerIndices.append(answerText);
                break;
            }
            case CROSS_PRESSED: {
                answerIndices.append("-1");
                break;
            }
            case BACK_PRESSED: {
                answerIndices.append("-2");
                break;
            }
        }

        answerIndices.insert(0, "&answers=").append("&scenario=").append(label);
        return answerIndices.toString();
    }

    public enum ResponseMode {
        DEFAULT,
        CROSS_PRESSED,
        BACK_PRESSED
    }
}

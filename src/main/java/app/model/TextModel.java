/*
 * Immutable pair of optional text and a required color, built only through Builder, which rejects
 * a null or empty color. equals rejects early on differing hash codes, then compares text, where
 * null matches only null, and then color.
 */
package app.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TextModel {

    private TextModel(@Nullable String text, @NonNull String color) {
        this.text = text;
        this.color = color;
    }

    public static Builder builder() {
        return new Builder();
    }

    @NonNull
    private final String color;

    @Nullable
    private final String text;

    @NonNull
    public String getColor() {
        return color;
    }

    @Nullable
    public String getText() {
        return text;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof TextModel)) {
            return false;
        }

        TextModel asModel = (TextModel) obj;

        // Equal fields always give equal sums, so different hashes prove the objects are unequal;
        // equal hashes still need the field checks below.
        if (this.hashCode() != asModel.hashCode()) {
            return false;
        }

        if (text == null && asModel.text != null || text != null && !text.equals(asModel.text)) {
            return false;
        }

        if (!color.equals(asModel.color)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Adds the two string hashes, and int overflow wraps around; null text adds nothing, so it
        // shares a hash with any text whose hash is zero.
        return text != null ? text.hashCode() + color.hashCode() : color.hashCode();
    }

    public static class Builder {
        @Nullable
        private String color;

        @Nullable
        private String text;

        public Builder() {
        }

        public TextModel build() {
            // TextUtils.isEmpty is true for both null and "", so building without calling setColor
            // fails here, while text may stay null.
            if (TextUtils.isEmpty(color)) {
                throw new IllegalArgumentException("Text model must have a color");
            }
            return new TextModel(text, color);
        }

        public Builder setColor(@Nullable String color) {
            this.color = color;
            return this;
        }

        public Builder setText(@Nullable String text) {
            this.text = text;
            return this;
        }
    }
}

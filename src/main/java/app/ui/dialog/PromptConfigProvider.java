package app.ui.dialog;

import androidx.annotation.NonNull;

import abtest.AbTestInteractor;

/**
 * Implemented by the Application: hands the prompt dialog the A/B test that picks its text.
 */
public interface PromptConfigProvider {

    @NonNull
    AbTestInteractor getPromptConfig();
}

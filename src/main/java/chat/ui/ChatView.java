package chat.ui;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import chat.message.Message2;

import java.util.List;

import app.station.media.Clip;

/**
 * Интерфейс представления экрана чата
 */
public interface ChatView {

    /**
     * Обновляет сообщение
     *
     * @param message сообщение
     */
    void updateMessage(Message2 message);

    /**
     * Показывает сообщения
     *
     * @param messages список сообщений
     */
    void showInitialMessages(List<Message2> messages);

    /**
     * Добавляет сообщение
     *
     * @param message сообщение
     */
    void addMessage(Message2 message);

    /**
     * Обновляет список сообщений
     *
     * @param messages список сообщений
     */
    void updateMessages(List<Message2> messages);

    /**
     * Used when handling the Back button to decide whether to close a dialog.
     */
    boolean isDialogVisible();

    /**
     * Закрывает открытый диалог
     */
    void dismissDialog();

    /**
     * Called at the start of sending, on errors, and when cancelling or stopping a recording.
     */
    void showProgress();

    /**
     * Показывает ошибку
     */
    void showError(String message);

    /**
     * Очищает поле ввода текста
     */
    void clearInput();

    /**
     * Показывает диалог с сообщением alertMessage
     *
     * @param alertMessage сообщение
     */
    void showAlert(@NonNull String alertMessage);

    /**
     * Called after audio recording has started successfully.
     */
    void onSendSuccess();

    /**
     * Показывает диалоговое окно, информирующее пользователя о том, что приложению нужен доступ к микрофону
     */
    void showMicPermissionRationale();

    /**
     * Показывает запись
     *
     * @param audioMessage запись
     */
    void showRecording(@NonNull Clip audioMessage);

    /**
     * Показывает диалог
     *
     * @param dialogFragment диалог
     */
    void showDialog(@NonNull DialogFragment dialogFragment);
}

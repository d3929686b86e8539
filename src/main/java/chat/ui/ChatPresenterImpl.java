/*
 * Presents the chat screen: it takes a Chat from ChatProvider, pulls repository, recording, player
 * and reporter objects from it, and pushes message streams into a ChatView on the main-thread
 * scheduler. The constructor starts the unread, chat-list, history and update subscriptions;
 * onStart and onStop add and drop the polling subscription and toggle the static Chat.initialized
 * flag, which the network listener and markMessagesAsRead read. Outgoing text, file and audio
 * messages appear in the view at once and are updated when the send completes. Host, SSL and
 * timeout errors register a listener that resubscribes once connectivity returns.
 */
package chat.ui;

import app.chat.ChatRepository;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import error.ApiException;
import io.reactivex.disposables.Disposable;
import app.scheduler.HandlerSchedulers;
import app.sink.MessageSink;

import player.TrackPlayerContract;
import player.TrackPlayerControls;

import chat.audio.AudioPermissionDialog;
import chat.message.Message2;

import chat3.Chat;
import chat3.ChatProvider;

import fm.solnoto.chat.R;

import chat.util.DateFormatter;
import util.ErrorKind;

import app.station.PhotoMessage;

import app.station.media.Clip;
import app.station.media.StationWithImage;
import app.station.media.ExternalIdentified;
import app.station.media.MediaItem;

import network.NetworkListener;
import network.NetworkMonitor;

import retrofit2.HttpException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import javax.net.ssl.SSLException;

public class ChatPresenterImpl implements ChatPresenter {

    /**
     * Recording state; peekTrack, stopTrack, prepareNext and removeCurrent on it drive the pending
     * audio Clip shown in the view.
     */
    @NonNull
    private final TrackPlayerControls recordingManager;
    /**
     * Plays a pending Clip; it is paused before the clip is sent or discarded, and in onStop.
     */
    @NonNull
    private final TrackPlayerContract player;
    private ChatView view;
    private ChatRepository chatInteractor;
    private final MimeTypeMap mimeTypes;
    /**
     * Used for permission checks, string resources, the content resolver and the notification
     * service.
     */
    private Context context;
    /**
     * Receives the consumer from the launch arguments once, and is flushed before every text, file
     * or audio message is sent.
     */
    @NonNull
    private MessageSink messageReporter;
    /**
     * Held so onDestroy can dispose the update stream started in the constructor.
     */
    private Disposable updatesSubscription;
    /**
     * Set by subscribeToChats and reset to null by unsubscribeFromChats.
     */
    private Disposable chatsSubscription;
    private Chat appComponent;
    /**
     * Registered by handleError on host, SSL or timeout failures. On reconnect it restarts polling
     * only if Chat.initialized is set, reloads history in every case, then unregisters itself, so
     * each registration triggers one recovery.
     */
    private NetworkListener connectionListener = new NetworkListener() {
        @Override
        public void onConnected() {
            if (Chat.initialized) {
                subscribeToChats();
            }
            subscribeToHistory();
            NetworkMonitor.removeListener(this);
        }

        @Override
        public void onDisconnected() {
            // Polling stops while offline; onConnected or the next onStart restarts it.
            unsubscribeFromChats();
        }
    };

    /**
     * Конструктор выполняет инициализацию, необходимую для работы с чатом.
     */
    public ChatPresenterImpl(ChatView view, Context context, @Nullable Bundle arguments) {
        // Every collaborator below comes from this Chat's getters.
        appComponent = ChatProvider.getChat(context);
        chatInteractor = appComponent.getChatStorage();

        recordingManager = appComponent.getSyncEngine();
        player = appComponent.getDataSource();
        messageReporter = appComponent.getStateStore();

        this.view = view;
        this.context = context;
        mimeTypes = MimeTypeMap.getSingleton();

        // Subscriptions start before handleArguments, so its early return on a missing mic
        // permission does not skip them.
        subscribeToUnread();
        subscribeToLoaded();
        subscribeToHistory();
        subscribeToUpdates();
        handleArguments(arguments);

        //Убираем уведомления, т.к. пользователь открыл чат и уже их увидел
        ((NotificationManager) context.getApplicationContext().getSystemService(android.content.Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    private void handleArguments(@Nullable Bundle arguments) {
        // With no arguments there is no alert, no permission prompt and nothing pushed to the
        // reporter.
        if (arguments == null) {
            return;
        }
        // When a mic request was asked for but permission is missing, only the rationale is shown;
        // the alert and reporter push below are skipped.
        if (arguments.getBoolean("autoRequestMicPermission", false)) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                view.showMicPermissionRationale();
                return;
            }
        }
        String extraAlertDialogMessage = arguments.getString("extra_alert_dialog_message", null);
        if (extraAlertDialogMessage != null) {
            view.showAlert(extraAlertDialogMessage);
        }

        // The value is null when the extra is absent and is pushed as is.
        String consumer = arguments.getString("extra_consumer_for_reporting_if_message_was_sent", null);
        messageReporter.push(consumer);
    }

    /**
     * Помечает все сообщения как прочитанные
     */
    private void markAllRead() {
        // The result and any error are ignored.
        chatInteractor.clearUnread().observeOn(HandlerSchedulers.main()).subscribe(result -> {
        }, throwable -> {
        });
    }

    /**
     * Пока чат открыт, отмечает сообщения PhotoMessage из списка и передает
     * в репозиторий идентификатор последнего из них
     *
     * @param messages список сообщений
     */
    private void markMessagesAsRead(List<Message2> messages) {
        // Ends up holding the last PhotoMessage in list order, and only while Chat.initialized is
        // true; e.g. photos A then B leave B.
        PhotoMessage photoMessage = null;
        for (Message2 message : messages) {
            if (message instanceof PhotoMessage) {
                if (Chat.initialized) {
                    photoMessage = (PhotoMessage) message;
                    photoMessage.setFavorite(true);
                }
            }
        }
        // No repository call is made when the list has no PhotoMessage or the flag is off; the
        // call's result and error are ignored.
        if (photoMessage != null) {
            chatInteractor.removeMessage(photoMessage.getExternalId()).observeOn(HandlerSchedulers.main()).subscribe(result -> {
            }, throwable -> {
            });
        }
    }

    /**
     * Подписывается на прослушивание изменения списка сообщений и вызывает соответствующие методы во view
     */
    private void subscribeToChats() {
        // The previous chatsSubscription is disposed first; in onConnected it
        // is created again if the screen is started.
        unsubscribeFromChats();
        // Each emitted list is processed in place and then handed to the view; errors go through
        // handleError, which may register the reconnect listener.
        chatsSubscription = chatInteractor
                .pollMessages()
                .observeOn(HandlerSchedulers.main())
                .subscribe(messages -> {
                    markMessagesAsRead(messages);
                    formatDates(messages);
                    view.updateMessages(messages);
                }, throwable -> handleError(throwable));
    }

    /**
     * Подписывается на обновления сообщений и вызывает соответствующие методы во view
     */
    private void subscribeToUpdates() {
        // Runs the same steps as the polling stream, but lives from the constructor until
        // onDestroy.
        updatesSubscription = chatInteractor
                .getMessages()
                .observeOn(HandlerSchedulers.main())
                .subscribe(messages -> {
                    markMessagesAsRead(messages);
                    formatDates(messages);
                    view.updateMessages(messages);
                }, throwable -> handleError(throwable), () -> {
                });
    }

    /**
     * Подписывается на историю
     */
    private void subscribeToHistory() {
        // Emissions of sendPending are shown as the initial list; this runs from the constructor
        // and again after a reconnect.
        chatInteractor.sendPending()
                .observeOn(HandlerSchedulers.main())
                .subscribe(messages -> {
                    formatDates(messages);
                    view.showInitialMessages(messages);
                }, throwable -> handleError(throwable));
    }

    /**
     * Отправляет аудиосообщение в чат
     *
     * @param audioMessage аудиосообщение
     */
    private void sendAudioMessage(@NonNull final ExternalIdentified audioMessage) {
        // The clip is shown in the list before sending, and the reporter is flushed first, as for
        // other outgoing messages.
        view.showProgress();
        messageReporter.flush();
        view.addMessage(audioMessage);

        // The outcome comes from the recording manager's current-item stream, not from the
        // repository; each emission updates that item in the view.
        recordingManager
                .observeCurrent()
                .observeOn(HandlerSchedulers.main())
                .subscribe(messageAfterSend -> {
                    formatDate(messageAfterSend);
                    view.updateMessage(messageAfterSend);
                }, throwable -> handleError(throwable));
    }

    /**
     * Подписывается на непрочитанные сообщения
     */
    private void subscribeToUnread() {
        // Emitted values are ignored; only errors reach handleError.
        chatInteractor.getUnread()
                .observeOn(HandlerSchedulers.main())
                .subscribe(unread -> {
                }, throwable -> handleError(throwable));
    }

    /**
     * Отправляет файл в чат
     *
     * @param uri путь до файла
     */
    private void sendFile(Uri uri) {
        // Unsupported files are not sent; an ApiException carrying a resource string goes to
        // handleError, which shows its message.
        if (isSupportedFile(uri)) {
            messageReporter.flush();
            // The timestamp is formatted now so the view can show the message before the send
            // completes.
            StationWithImage fileMessage = new StationWithImage(uri.toString(), DateFormatter.format(new Date()));
            view.addMessage(fileMessage);
            chatInteractor.sendMessage(fileMessage).observeOn(HandlerSchedulers.main()).subscribe(messageAfterSend -> {
                formatDate(fileMessage);
                view.updateMessage(fileMessage);
            }, throwable -> {
                handleError(throwable);
            });
        } else {
            handleError(new ApiException(context.getString(R.string.c)));
        }
    }

    /**
     * Отправляет текстовое сообщение в чат
     *
     * @param messageText текст сообщения
     */
    private void sendTextMessage(String messageText) {
        messageReporter.flush();

        ExternalIdentified messageInteractor = new MediaItem(messageText, DateFormatter.format(new Date()));

        // The message appears and the input is cleared right away; the view is updated again when
        // sendMessage succeeds.
        view.addMessage(messageInteractor);
        view.clearInput();

        chatInteractor.sendMessage(messageInteractor).observeOn(HandlerSchedulers.main()).subscribe(messageAfterSend -> {
            formatDate(messageInteractor);
            view.updateMessage(messageInteractor);
        }, throwable -> handleError(throwable));
    }

    /**
     * Отписывается от обновлений чата, если они были
     */
    private void unsubscribeFromChats() {
        // A second call finds null and does nothing.
        if (chatsSubscription != null) {
            chatsSubscription.dispose();
            chatsSubscription = null;
        }
    }

    /**
     * Проверяет, можно ли обработать файл
     *
     * @return true если мы умеем обрабатывать файл
     */
    private boolean isSupportedFile(Uri file) {
        // Two checks: the resolver's MIME type mapped to an extension (image/jpeg gives jpg) and
        // the extension in the URI text (.../photo.png gives png); either one found in
        // ErrorKind.supportedExtensions accepts the file.
        String extFrontType = mimeTypes.getExtensionFromMimeType(context.getContentResolver().getType(file));
        String extFromUri = MimeTypeMap.getFileExtensionFromUrl(file.toString());
        List<String> extensions = ErrorKind.supportedExtensions;
        return extensions.contains(extFrontType) || extensions.contains(extFromUri);
    }

    /**
     * Обновляет сообщение, парся строку с временем
     *
     * @param messageAfterSend сообщение
     * @throws ParseException если строку с временем не удалось разобрать
     */
    private void formatDate(Message2 messageAfterSend) throws ParseException {
        // Only ExternalIdentified and PhotoMessage are handled; messages with a null extra are left
        // unchanged.
        if (messageAfterSend instanceof ExternalIdentified) {
            if (messageAfterSend.getExtra() != null) {
                messageAfterSend.setExtra(DateFormatter.parse(messageAfterSend.getExtra()));
            }
        } else if (messageAfterSend instanceof PhotoMessage) {
            if (messageAfterSend.getExtra() != null) {
                messageAfterSend.setExtra(DateFormatter.parse(messageAfterSend.getExtra()));
            }
        }
    }

    /**
     * Обновляет список сообщений, парся строку с временем
     *
     * @param messages список сообщений
     * @throws ParseException если строку с временем не удалось разобрать
     */
    private void formatDates(List<Message2> messages) throws ParseException {
        // Messages are updated in place; a ParseException ends the loop, leaving the remaining
        // messages unformatted.
        for (Message2 message : messages) {
            formatDate(message);
        }
    }

    /**
     * Подписывает на список чата и вызывает соответствующие методы во view
     */
    private void subscribeToLoaded() {
        // Chat-list emissions replace the view's messages, as the update and poll streams do.
        chatInteractor.getChatList().observeOn(HandlerSchedulers.main()).subscribe(messages -> {
            formatDates(messages);
            view.updateMessages(messages);
        }, throwable -> handleError(throwable));
    }

    /**
     * Обрабатывает ошибку
     *
     * @param error Ошибка
     */
    private void handleError(Throwable error) {
        // Host-lookup, SSL and timeout failures show a fixed string and wait for connectivity
        // through the listener; HttpException and ConnectException show another string without a
        // retry.
        if (error instanceof UnknownHostException || error instanceof SSLException || error instanceof SocketTimeoutException) {
            view.showError(context.getString(R.string.d));
            NetworkMonitor.addListener(connectionListener);
        } else if (error instanceof HttpException || error instanceof ConnectException) {
            view.showError(context.getString(R.string.o));
        } else if (error instanceof ApiException) {
            view.showError(error.getMessage());
        } else {
            // Any other error is shown in the view with its message.
            view.showError(error.getMessage());
        }
    }

    @Override
    public void onRecordRequested() {
        appComponent.getListener().onStop();
        // Without RECORD_AUDIO a permission dialog is shown and recording does not start; with it,
        // recording starts at once through sendRecordedAudio.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            view.showDialog(new AudioPermissionDialog());
        } else {
            sendRecordedAudio();
        }
    }

    /**
     * Запускает запись аудио сообщения
     */
    @Override
    public void sendRecordedAudio() {
        try {
            // view::showRecording is passed as the callback, and onSendSuccess runs only if
            // prepareNext returns normally; any exception shows the progress state and an error
            // string instead.
            recordingManager.prepareNext(view::showRecording);
            view.onSendSuccess();
        } catch (Exception e) {
            view.showProgress();
            view.showError(context.getString(R.string.g));
        }
    }

    /**
     * Отменяет запись аудио сообщения
     */
    @Override
    public void cancelRecording() {
        view.showProgress();
        // A pending clip is paused through the player before removeCurrent discards it; with none,
        // only removeCurrent runs.
        Clip audioMessage = recordingManager.peekTrack();
        if (audioMessage != null) {
            player.pauseTrack(audioMessage);
        }
        recordingManager.removeCurrent();
    }

    /**
     * Останавливает запись аудио сообщения
     */
    @Override
    public void stopRecording() {
        view.showProgress();
        recordingManager.stopTrack();
    }

    /**
     * Отправляет сообщение в чат, если введен текст, иначе отправляет аудио
     *
     * @param messageText текст сообщения
     */
    @Override
    public void sendText(@NonNull final String messageText) {
        // Whitespace-only input counts as empty: "  " trims to length 0, so the pending clip is
        // sent instead, or nothing when there is none.
        if (messageText.trim().length() != 0) {
            sendTextMessage(messageText);
        } else {
            Clip audio = recordingManager.peekTrack();
            if (audio != null) {
                player.pauseTrack(audio);
                sendAudioMessage(audio);
            }
        }
    }

    /**
     * Читает ссылку на файл из переданного интента
     *
     * @param data интент с ссылкой
     */
    @Override
    public void onActivityResult(Intent data, int requestCode, int resultCode) {
        // Only request code 12 with RESULT_OK is handled; other results are ignored.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            // Any exception, e.g. a URI that cannot be made persistable, is swallowed; in a
            // multi-item pick it also stops the items after it.
            try {
                // Keeps only the read-grant bit of the result's flags, so access to each picked
                // document persists after this call.
                final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ContentResolver cr = context.getContentResolver();
                Uri uri;

                // A multiple selection arrives as ClipData and each item is sent as its own file;
                // a single pick arrives in getData.
                if (data.getClipData() != null) {
                    ClipData clip = data.getClipData();
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        uri = clip.getItemAt(i).getUri();
                        cr.takePersistableUriPermission(uri, takeFlags);
                        sendFile(uri);
                    }
                } else {
                    uri = data.getData();
                    cr.takePersistableUriPermission(uri, takeFlags);
                    sendFile(uri);
                }
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void restoreDraft() {
        // The clip returned by stopTrack, if any, is shown again as the draft; otherwise the view
        // gets its progress state.
        Clip audioMessage = recordingManager.stopTrack();
        if (audioMessage != null) {
            view.showRecording(audioMessage);
        } else {
            view.showProgress();
        }
    }

    @Override
    public void handleBackPress() {
        // Nothing happens when no dialog is open.
        if (view.isDialogVisible()) {
            view.dismissDialog();
        }
    }

    @Override
    public void onDestroy() {
        // Ends the update stream from the constructor and unregisters the reconnect listener if
        // handleError added it.
        updatesSubscription.dispose();
        NetworkMonitor.removeListener(connectionListener);
    }

    @Override
    public void onStart() {
        // The flag is set before subscribing because markMessagesAsRead reads it for each polled
        // list; a pending clip is shown again on return.
        Chat.initialized = true;
        subscribeToChats();
        Clip audioMessage = recordingManager.peekTrack();
        if (audioMessage != null) {
            view.showRecording(audioMessage);
        }
    }

    @Override
    public void onStop() {
        // Clearing the flag first keeps a later reconnect from restarting polling and stops
        // PhotoMessage handling in markMessagesAsRead.
        Chat.initialized = false;
        unsubscribeFromChats();
        // Unread state is cleared on leaving, after polling has stopped.
        markAllRead();
        recordingManager.stopTrack();
        player.pause();
    }
}

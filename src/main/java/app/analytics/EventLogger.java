package app.analytics;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import org.json.JSONObject;

/**
 *
 * Класс для логировании событий копии
 */
public class EventLogger {

    private EventSender sender;
    private EventManager manager;
    private Context context;

    /**
     * Конструктор
     * @param context Context
     * @param sender Объект, наследующий EventSender
     * @param appName Имя приложения
     * @param appVer Версия приложения
     * @param minNumbersToUpload Кол-во событий для отправки
     * @param outerKey Ключ приложения
     */
    public EventLogger(@NonNull Context context, @NonNull EventSender sender, @NonNull String appName, @NonNull String appVer, int minNumbersToUpload, @NonNull String outerKey){
        this.context=context;
        this.sender=sender;

        // The context is set before the manager is built, because its constructor calls
        // isConnected right away.
        this.sender.setContext(this.context);

        manager =new EventManager(this.context, this.sender, appName, appVer, minNumbersToUpload, outerKey);
    }

    /**
     * Set sender
     * @param sender
     */
    public void setSender(@NonNull EventSender sender) {
        // Context first, since manager.setSender uploads pending events and may query
        // connectivity.
        sender.setContext(context);

        this.sender = sender;
        manager.setSender(sender);
    }

    /**
     * If set, stored events are uploaded automatically once enough of them are logged
     * @param b
     */
    public void setOfflineMode(boolean b){
        // Only when this is true does logging start uploads; otherwise events wait for
        // uploadPending or a sender change.
        manager.setOfflineMode(b);
    }

    public void logEvent(String category, String message, @Nullable Map<String, String> params){
        if (params == null){
            manager.logEvent(category, message, null);
            return;
        }

        // Map values become JSON strings and are later sent as separate paramX fields.
        JSONObject jsonObject = new JSONObject(params);
        manager.logEvent(category, message, jsonObject.toString());
    }
}

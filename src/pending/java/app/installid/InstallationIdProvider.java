package app.installid;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

/**
 * Предоставляет доступ к идентификатору установки приложения и данным о статусе установки.
 */
public interface InstallationIdProvider {

    /**
     * Идентификатор установки приложения.
     */
    @NonNull
    Task<String> getId();

    /**
     * Данные статуса установки.
     */
    @NonNull
    Task<com.google.firebase.installations.g_2> getInstallation(boolean forceRefresh);
}

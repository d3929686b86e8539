package app.stats;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import app.model3.AnalyticsEvent;
import app.model3.AnalyticsEvent2;
import app.model3.StatsEvent;

import org.jetbrains.annotations.NotNull;

import solnoto.api.entity.station.Station;

/**
 *  <p> Базовый интерфейс отправки статистики.
 */
public interface StatisticsReporter {

    /**
     * Saved to the store.
     */
    void logPlayEvent(@NonNull AnalyticsEvent2 event);

    void logStatsEvent(@NotNull StatsEvent statsEvent);

    /**
     * Saved, and sent on to the listener where one is set.
     */
    void logRecord(@NonNull AnalyticsEvent analyticsEvent);

    void logProperty(String key, String value);

    /**
     * The event name must have 1 to 40 characters.
     */
    void logEvent(@Size(min = 1L, max = 40L) @NonNull String eventName, @Nullable Bundle params);

    /**
     * Возвращает объект для измерения времени прослушивания станции.
     */
    @NonNull StatisticsReporter.StationTimer newTimer();

    /**
     * Таймер прослушивания станции.
     */
    interface StationTimer {

        /**
         * Запоминает время начала и данные слушаемой станции.
         */
        void start(@NonNull Station station);

        /**
         * Отправляет продолжительность прослушивания, если таймер запущен.
         */
        void stop();

        /**
         * Сбрасывает таймер без отправки данных.
         */
        void reset();

    }

}

package app.stats;

import androidx.annotation.NonNull;

import analytics.AnalyticsEvent;
import analytics.AnalyticsEvent2;
import analytics.SessionState;
import analytics.StartEvent;
import analytics.StatsEvent;

/**
 * Stores events and the state of the current listening session.
 */
public interface StatisticsStore {

    void saveEvent(@NonNull AnalyticsEvent2 event);

    void saveStatsEvent(StatsEvent event);

    void saveRecord(@NonNull AnalyticsEvent analyticsEvent);

    /**
     * Записывает сессию прослушивания станции из {@link StartEvent}.
     */
    void saveSession(@NonNull StartEvent startEvent);

    /**
     * Возвращает сохранённое состояние незавершённой сессии: время, тип станции и имя.
     */
    @NonNull SessionState loadSession();

    /**
     * Сохраняет данные о незавершенных сессиях станции.
     */
    void saveState(@NonNull SessionState sessionState);

    /**
     * Очищает данные о незавершенных сессиях станции.
     */
    void clearState();

}

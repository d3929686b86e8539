package callbacks;

import java.util.Collection;

/**
 * Callback for a load of items of type T; onError still receives a data collection alongside the
 * error.
 */
public interface ResultListener<T> {

    /**
     * Сообщает о том, что загрузка данных успешно завершена.
     */

    void onLoaded(Collection<T> data);

    /**
     * Сообщает о том, что список был полностью очищен.
     */

    void onCleared();

    /**
     * Сообщает об ошибке при выполнении загрузки данных.
     * @param throwable Перехваченное исключение
     */

    void onError(Collection<T> data, Throwable throwable);

}

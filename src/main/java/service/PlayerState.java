package service;

/**
 * Each state carries a fixed number from 1 to 4, independent of its ordinal.
 */
public enum PlayerState {
  STATE_IDLE(1), // ERROR, режим ожидания действия пользователя
  // (поставить с паузы, начать воиспроизведение)
  STATE_BUFFERING(2), // загрузка, буферизация
  // проигрывание
  STATE_READY(3),
  // завершение воспроизведения
  STATE_ENDED(4);

  private final int number;

  PlayerState(int i) {
    number = i;
  }
}

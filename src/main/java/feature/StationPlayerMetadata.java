package feature;

import androidx.annotation.NonNull;

import app.chat2.ChatOperatorInfo;

import io.reactivex.Single;

import music.genre.Station2;

import player.PlayerMetadata;

/**
 * Интерфейс, описывающий данные сущности,
 * которые используются для построения плеера с ее поддержкой.
 */
public interface StationPlayerMetadata extends PlayerMetadata {

  /**
   * Источник сущности
   */
  @NonNull
  ChatOperatorInfo getSource();

  /**
   * Данные, необходимые к загрузке для сущности
   */
  @NonNull
  Station2 getPolicy();

  /**
   * Состояние сущности
   */
  @NonNull
  Single<Boolean> getEnabled();

  /**
   * Возвращает тип плеера для построения плеера сущности
   * @return тип плеера, поддерживаемый сущностью
   */
  int getKind();
}

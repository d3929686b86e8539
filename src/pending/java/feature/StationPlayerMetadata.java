package feature;

import androidx.annotation.NonNull;

import app.chat2.ChatOperatorInfo;

import dj.u_2;

import genre.Conversation;

import to.PlayerMetadata;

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
  Conversation getPolicy();

  /**
   * Состояние сущности
   */
  @NonNull
  u_2<Boolean> getEnabled();

  /**
   * Возвращает тип плеера для построения плеера сущности
   * @return тип плеера, поддерживаемый сущностью
   */
  int getKind();
}

package player;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.remoteconfig.AppConfig;
import plan.PlanStep;
import settings.SettingsInteractor;
import time.Clock2;

/**
 * The steps of the stations list's app-rate entry, with the remote config's texts: the "is like"
 * question; a yes leads to the store question (action 2), a no to the write-to-chat question
 * (action 1, whose chat alert is app_rate_alert_dialog_message_in_chat_with_dev); an answer to
 * either ends the steps. The entry is offered while app_rate_enabled is on, once
 * app_rate_install_days have passed since the install and the app was launched
 * app_rate_launch_times times; pause() puts it off by app_rate_remind_interval_days, stop() for
 * good, both kept in the given preferences.
 */
public class AppRateInteractor implements PlayerControls {

  private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
  /**
   * The key under which the chat keeps whether a message was sent from the chat the entry opened
   * (the preference key of the waiting app/rate/RateRepositoryImpl).
   */
  private static final String CHAT_CONSUMER = "solnoto.fm.rate";
  private static final String KEY_REMIND_AT = "remind_at";
  private static final String KEY_STOPPED = "stopped";

  private static final int IS_LIKE = 0;
  private static final int OPEN_GOOGLE_PLAY = 1;
  private static final int WRITE_TO_CHAT = 2;
  private static final int ENDED = 3;

  @NonNull
  private final AppConfig config;
  @NonNull
  private final SettingsInteractor launches;
  @NonNull
  private final SharedPreferences preferences;
  @NonNull
  private final Clock2 clock;
  private final long installTime;
  private int step = IS_LIKE;

  public AppRateInteractor(@NonNull AppConfig config, @NonNull SettingsInteractor launches,
                           @NonNull SharedPreferences preferences, @NonNull Clock2 clock, long installTime) {
    this.config = config;
    this.launches = launches;
    this.preferences = preferences;
    this.clock = clock;
    this.installTime = installTime;
  }

  private boolean isOffered() {
    long now = clock.now();
    return config.isAppRateEnabled()
      && !preferences.getBoolean(KEY_STOPPED, false)
      && now >= preferences.getLong(KEY_REMIND_AT, 0L)
      && now - installTime >= config.getAppRateInstallDays() * DAY_MILLIS
      && launches.getStartCount() >= config.getAppRateLaunchTimes();
  }

  /**
   * Null while the entry is not offered, and once its steps ended; when it is offered again, the
   * steps start over.
   */
  @Nullable
  @Override
  public PlanStep getCurrentTrack() {
    if (!isOffered()) {
      step = IS_LIKE;
      return null;
    }
    switch (step) {
      case IS_LIKE:
        return new Step(config.getAppRateIsLikeQuestion(), config.getAppRateIsLikeAnswerPositive(),
          config.getAppRateIsLikeAnswerNegative(), 0);
      case OPEN_GOOGLE_PLAY:
        return new Step(config.getAppRateOpenGooglePlayQuestion(), config.getAppRateOpenGooglePlayAnswerPositive(),
          config.getAppRateOpenGooglePlayAnswerNegative(), 2);
      case WRITE_TO_CHAT:
        return new Step(config.getAppRateWriteToChatQuestion(), config.getAppRateWriteToChatAnswerPositive(),
          config.getAppRateWriteToChatAnswerNegative(), 1);
      default:
        return null;
    }
  }

  @Override
  public void skip(boolean state) {
    step = step == IS_LIKE ? (state ? OPEN_GOOGLE_PLAY : WRITE_TO_CHAT) : ENDED;
  }

  /** The message of the chat alert. */
  @NonNull
  @Override
  public String getTrackTitle() {
    return config.getAppRateAlertDialogMessageInChatWithDev();
  }

  /** Reports a message sent from the chat that the entry opened. */
  @NonNull
  @Override
  public String getTrackArtist() {
    return CHAT_CONSUMER;
  }

  @Override
  public void pause() {
    preferences.edit().putLong(KEY_REMIND_AT, clock.now() + config.getAppRateRemindIntervalDays() * DAY_MILLIS).apply();
  }

  @Override
  public void stop() {
    preferences.edit().putBoolean(KEY_STOPPED, true).apply();
  }

  /** The steps start by themselves, when the entry is offered. */
  @Override
  public void play() {
  }

  private static final class Step implements PlanStep {

    private final String title;
    private final String answerYes;
    private final String answerNo;
    private final int action;

    Step(String title, String answerYes, String answerNo, int action) {
      this.title = title;
      this.answerYes = answerYes;
      this.answerNo = answerNo;
      this.action = action;
    }

    @Override
    public String getTitle() {
      return title;
    }

    @Override
    public String getAnswerNo() {
      return answerNo;
    }

    @Override
    public String getAnswerYes() {
      return answerYes;
    }

    @Override
    public int getAction() {
      return action;
    }
  }
}

/*
 * Integer and boolean player preferences, named int counters and a two-value range setter, read
 * and written through get/set pairs; CachedPlayerSettings backs it with a SettingsStore.
 */
package playersettings;

public interface PlayerSettings {

	void setCount(int value);

	int getCount();

	void setShuffled(boolean value);

	boolean isClosed();

	void putIntValue(String name, int value);

	int getIntValue(String name);

	int getLevel();

	void setLevel(int level);

	int getVolume();

	void setVolume(int volume);

	int getMode();

	void setMode(int mode);

	int getPosition();

	boolean isPlaying();

	void setPlaying(boolean val);

	int getVersion();

	int getIndex();

	void setActive(boolean val);

	boolean isActive();

	boolean isReady();

	boolean isSupported(int mode);

	void reset();

	void setRange(int version, int index);

}

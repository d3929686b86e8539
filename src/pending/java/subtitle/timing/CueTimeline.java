/*
 * Answers subtitle timing queries over a fixed list of cue entries, each active from its start
 * time up to but not including its end time. The constructor copies the entries and builds two
 * arrays from them. timeRanges keeps each entry's start and end side by side in entry order, and
 * sortedTimes holds the same values sorted for event lookups. getCues scans timeRanges for entries
 * active at a given time, and the event methods index into or search sortedTimes.
 */
package subtitle.timing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cue.TextCue;
import text.TimedText;
import util.Checks;
import util.Search;

final class CueTimeline implements TimedText {
  private final List<CueEntry> entries;
  private final long[] timeRanges;
  private final long[] sortedTimes;

  public CueTimeline(List<CueEntry> cueEntries) {
    this.entries = Collections.unmodifiableList(new ArrayList(cueEntries));
    // Entry i owns slots 2i (start) and 2i+1 (end), so entries with times 0-1000 and 500-1500 give
    // [0, 1000, 500, 1500].
    this.timeRanges = new long[cueEntries.size() * 2];

    for(int i = 0; i < cueEntries.size(); ++i) {
      CueEntry entry = (CueEntry)cueEntries.get(i);
      int index = i * 2;
      this.timeRanges[index] = entry.startTime;
      this.timeRanges[index + 1] = entry.endTime;
    }

    long[] timeRanges = this.timeRanges;
    this.sortedTimes = Arrays.copyOf(timeRanges, timeRanges.length);
    // For that example the sorted copy is [0, 500, 1000, 1500]; duplicate times stay as separate
    // events.
    Arrays.sort(this.sortedTimes);
  }

  @Override
  public List<TextCue> getCues(long timeUs) {
    ArrayList<TextCue> cues = new ArrayList<>();
    ArrayList<CueEntry> unplaced = new ArrayList<>();

    int i;
    CueEntry entry;
    for(i = 0; i < this.entries.size(); ++i) {
      int index = i * 2;
      // Start is inclusive and end exclusive, so an entry from 1000 to 2000 is active at 1000 but
      // not at 2000.
      if (this.timeRanges[index] <= timeUs && timeUs < this.timeRanges[index + 1]) {
        entry = (CueEntry)this.entries.get(i);
        TextCue cue = entry.cue;
        // Entries whose line equals this sentinel value are held back and given stacked lines
        // after the positioned cues.
        if (cue.line == -3.4028235E38F) {
          unplaced.add(entry);
        } else {
          cues.add(cue);
        }
      }
    }

    Collections.sort(unplaced, (l, r) -> Long.compare(l.startTime, r.startTime));

    // Cues without a line are stacked by start time
    for(i = 0; i < unplaced.size(); ++i) {
      // The earliest-starting unplaced cue gets line -1, the next gets -2, and so on. These cues
      // come after the positioned ones in the result.
      cues.add(((CueEntry)unplaced.get(i)).cue.buildUpon().setLine(-1 - i, 1).build());
    }

    return cues;
  }

  @Override
  public long getEventTime(int index) {
    // Valid indices run from 0 to two times the entry count, minus 1.
    Checks.checkArgument(index >= 0);
    Checks.checkArgument(index < this.sortedTimes.length);
    return this.sortedTimes[index];
  }

  @Override
  public int getEventTimeCount() {
    return this.sortedTimes.length;
  }

  @Override
  public int getNextEventTimeIndex(long timeUs) {
    // The returned index is stored back in timeUs. If it is at or past the end of sortedTimes
    // there is no later event and the method returns -1.
    timeUs = Search.binarySearchCeil(this.sortedTimes, timeUs, false, false);
    return timeUs < this.sortedTimes.length ? (int)timeUs : -1;
  }
}

package solnoto.fm.ui.interval.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Picks how much of a station to record, in minutes: steps of half an hour, up to twelve hours.
 * Every change of the chosen time is reported to the listener.
 */
public class TimeSelector extends AppCompatSeekBar {

    public static final int STEP_MINUTES = 30;
    private static final int STEPS = 24;

    public interface SelectedTimeListener {
        void onTimeSelected(int minutes);
    }

    @Nullable
    private SelectedTimeListener listener;

    public TimeSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(STEPS - 1);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onTimeSelected(getSelectedTime());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setSelectedTimeListener(@Nullable SelectedTimeListener listener) {
        this.listener = listener;
    }

    /** Shows the given time (minutes) as the chosen one; 0 shows the shortest. */
    public void setDefaultTime(int minutes) {
        setProgress(Math.max(0, Math.min(STEPS - 1, minutes / STEP_MINUTES - 1)));
    }

    public int getSelectedTime() {
        return (getProgress() + 1) * STEP_MINUTES;
    }
}

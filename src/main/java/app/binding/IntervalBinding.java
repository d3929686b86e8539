/*
 * Abstract data-binding holder for a layout with a TimeSelector and a title TextView, plus two
 * bindable variables, an IntervalPresenter and an EpisodeItem, which subclasses store and bind.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.action.IntervalPresenter;
import episode.EpisodeItem;
import solnoto.fm.ui.interval.component.TimeSelector;

public abstract class IntervalBinding extends ViewDataBinding {

    @NonNull
    public final TimeSelector timeSelector;
    @NonNull
    public final TextView titleView;
    @Bindable
    protected IntervalPresenter mConfig;
    @Bindable
    protected EpisodeItem mUiState;

    /**
     * localFieldCount tells ViewDataBinding how many observable fields a subclass may register.
     */
    protected IntervalBinding(Object bindingComponent, View root, int localFieldCount, TimeSelector timeSelector, TextView titleView) {
        super(bindingComponent, root, localFieldCount);
        this.timeSelector = timeSelector;
        this.titleView = titleView;
    }
}

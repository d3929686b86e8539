/*
 * Abstract binding holding a TimeSelector and a label view, plus two bindable variables, an
 * EpisodeItem model and an IntervalPresenter state, which this class declares but never sets
 * itself.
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

public abstract class IntervalSelectorBinding extends ViewDataBinding {

    @NonNull
    public final TimeSelector selector;
    @NonNull
    public final TextView label;
    @Bindable
    protected EpisodeItem model;
    @Bindable
    protected IntervalPresenter state;

    protected IntervalSelectorBinding(Object component, View root, int localFieldCount, TimeSelector selector, TextView label) {
        super(component, root, localFieldCount);
        this.selector = selector;
        this.label = label;
    }

}

package app.binding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.suggest.SuggestStationViewModel;
import solnoto.fm.BR;
import solnoto.fm.R;

/** The suggest-a-station dialog: its search field is bound both ways to the view model. */
@RunWith(RobolectricTestRunner.class)
public class SuggestStationBindingTest {

  @Test
  public void typedTextReachesTheViewModelAndIsSubmitted() {
    ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
        R.style.Theme_MaterialComponents_Light);
    DialogInputBinding binding = new SearchBarBinding(null,
        LayoutInflater.from(context).inflate(R.layout.fragment_suggest_station_dialog, null));
    SuggestStationViewModel viewModel = new SuggestStationViewModel();
    binding.setLifecycleOwner(new StartedOwner());
    binding.setVariable(BR.viewModel, viewModel);
    binding.executePendingBindings();

    binding.inputField.setText("Jazz FM");
    assertEquals("Jazz FM", viewModel.getSearchText().getValue());

    binding.okButton.performClick();
    assertEquals("Jazz FM", viewModel.getSearchResult().getValue().getContent());

    viewModel.getSearchText().setValue("Rock");
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Rock", binding.inputField.getText().toString());
  }

  private static class StartedOwner implements LifecycleOwner {
    private final LifecycleRegistry registry = new LifecycleRegistry(this);

    StartedOwner() {
      registry.setCurrentState(Lifecycle.State.STARTED);
    }

    @Override
    public Lifecycle getLifecycle() {
      return registry;
    }
  }
}

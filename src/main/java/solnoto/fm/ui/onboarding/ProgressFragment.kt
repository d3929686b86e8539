/*
 * Animates a progress bar up to 10000 each time the shared view model fires finishEvent, then
 * calls onNextClicked on that view model when the animation ends. resetProgress zeroes the bar
 * before animating, so every event produces a full run from empty. The binding is created in
 * onCreateView, and the observer is registered in onViewCreated against the view's lifecycle.
 */
package solnoto.fm.ui.onboarding

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.binding.OnboardingBinding3 as OnboardingCompleteBinding
import app.binding.ProgressPanelBindingImpl
import event.EventObserver
import solnoto.fm.R

class ProgressFragment : Fragment() {

    private lateinit var binding: OnboardingCompleteBinding
    private val viewModel: OnboardingViewModel by activityViewModels()

    private fun startProgressAnimation() {

        val newValue = 10000
        // Animates from the bar's current progress to 10000. After resetProgress, that start value
        // is always 0.
        ObjectAnimator.ofInt(binding.progressBar, "progress", binding.progressBar.progress, newValue).apply {
            duration = 2500
            // A factor of 2 makes the slowdown near the end stronger than the default of 1.
            interpolator = DecelerateInterpolator(2f)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}
                // Android calls onAnimationEnd after a cancel as well, so onNextClicked runs
                // whether the animation completes or is cancelled.
                override fun onAnimationEnd(animation: Animator) {
                    viewModel.onNextClicked()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
            })
            start()
        }

    }

    private fun resetProgress() {
        // Zeroing the bar first makes the animator read 0 as its start value.
        binding.progressBar.progress = 0
        startProgressAnimation()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ProgressPanelBindingImpl(null, inflater.inflate(R.layout.fragment_onboarding_complete, container, false))
        binding.setViewModel(viewModel)
        binding.lifecycleOwner = viewLifecycleOwner

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each delivered finish event restarts the bar from zero and runs the animation again.
        viewModel.finishEvent.observe(viewLifecycleOwner, EventObserver {
            resetProgress()
        })
    }
}

package plan

/**
 * The app-rate step the entry shows, and whether it comes in animated.
 */
class StepPlanDetails(private val step: PlanStep?, private val animated: Boolean) : PlanDetails {

    override fun getTexts(): PlanTexts? = step

    override fun isAnimated(): Boolean = animated
}

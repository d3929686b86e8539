package plan;

/**
 * Texts of the selected plan, and whether switching to it animates.
 */
public interface PlanDetails {

  PlanTexts getTexts();

  boolean isAnimated();
}

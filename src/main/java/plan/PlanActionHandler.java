package plan;

/**
 * Receives the clicks on the price and on the period of a plan.
 */
public interface PlanActionHandler {

  void onPriceClick();

  void onPeriodClick();
}

package promo;

/**
 * Decides whether the promo is due now; a yes also counts as showing it.
 */
public interface CheckNeedShowPromoUseCase {

  boolean shouldAutoPlay();
}

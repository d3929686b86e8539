package plan;

/**
 * The question and the two answers a plan switcher shows.
 */
public interface PlanTexts {

  String getTitle();

  String getAnswerNo();

  String getAnswerYes();
}

package plan

/**
 * A step of the app-rate entry: its question and two answers, and the action of the answer
 * (0 none, 1 the chat alert, 2 the feedback form).
 */
interface PlanStep : PlanTexts {

    val action: Int
}

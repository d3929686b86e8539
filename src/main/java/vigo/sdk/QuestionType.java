/*
 * Question kinds with conversion to and from the lowercase string names; SELECT maps to "multi"
 * and SELECT_SINGLE to "single".
 */
package vigo.sdk;

import java.security.InvalidParameterException;

public enum QuestionType {
  DEFAULT,
  RATE,
  COMMENT,
  SELECT,
  SELECT_SINGLE;

  /**
   * Unknown strings throw InvalidParameterException, and a null string throws NullPointerException
   * from the switch; no string yields DEFAULT.
   */
  static QuestionType fromWireName(final String questionTypeWireName) {
    switch (questionTypeWireName) {
      case "rate":
        return QuestionType.RATE;
      case "comment":
        return QuestionType.COMMENT;
      case "multi":
        return QuestionType.SELECT;
      case "single":
        return QuestionType.SELECT_SINGLE;
      default:
        throw new InvalidParameterException(
            "Question type not allowed :" + questionTypeWireName);
    }
  }

  /**
   * Inverse of fromWireName for the four named kinds; DEFAULT has no string form and throws.
   */
  String toWireName() {
    switch (this) {
      case RATE:
        return "rate";
      case SELECT:
        return "multi";
      case SELECT_SINGLE:
        return "single";
      case COMMENT:
        return "comment";
      default:
        throw new RuntimeException("Question Type doesnt work");
    }
  }
}

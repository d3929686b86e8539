/*
 * Chat message built from text alone; the base MessageData always receives -1 and false for its
 * other arguments.
 */
package config;

import chat.message.MessageData;

public class ChatRequest extends MessageData implements ChatResponse {
  public ChatRequest(String message) {
    super(message, -1, false);
  }
}

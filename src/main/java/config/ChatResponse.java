/*
 * Marker interface adding nothing to Message2; ChatRequest implements it.
 */
package config;

import chat.message.Message2;

public interface ChatResponse extends Message2 {}

/*
 * The five media kinds CdnSettings stores for each service id.
 */
package service;

public enum MediaType {
  VIDEO, AUDIO, API, VOIP, GAMING
}

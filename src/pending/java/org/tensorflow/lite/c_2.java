/*
 * Declares one method that takes an f and returns a b_2.
 */
package org.tensorflow.lite;

public interface c_2 {
  b_2 a(f interpreterApi);
}

/*
 * Factory that builds an NNAPI delegate implementation from given delegate options.
 */
package org.tensorflow.lite;

public interface e_2 {
  nnapi.NnApiDelegate.Impl createNnApiDelegateImpl(nnapi.NnApiDelegate.Options delegateOptions);
}

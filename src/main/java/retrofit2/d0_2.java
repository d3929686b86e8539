/*
 * Supplies a shared runtime instance of the SkipCallbackExecutor annotation and a helper that adds
 * it to an annotation array.
 */
package retrofit2;

import java.lang.annotation.Annotation;

final class d0_2 implements SkipCallbackExecutor {

  private static final SkipCallbackExecutor b = new d0_2();

  /**
   * Returns the array unchanged when the marker is already present. Otherwise it returns a copy
   * one element longer with the marker first, so two annotations become three, with the marker at
   * index zero.
   */
  static Annotation[] a(Annotation[] annotations) {
    if (Utils.isAnnotationPresent(annotations, SkipCallbackExecutor.class)) {
      return annotations;
    }

    Annotation[] newAnnotations = new Annotation[annotations.length + 1];
    newAnnotations[0] = b;
    System.arraycopy(annotations, 0, newAnnotations, 1, annotations.length);
    return newAnnotations;
  }

  @Override public Class<? extends Annotation> annotationType() {
    return SkipCallbackExecutor.class;
  }

  @Override public boolean equals(Object o) {
    return o instanceof SkipCallbackExecutor;
  }

  @Override public int hashCode() {
    return 0;
  }

  @Override public String toString() {
    return "@" + SkipCallbackExecutor.class.getName() + "()";
  }
}

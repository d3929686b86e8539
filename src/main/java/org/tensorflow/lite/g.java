/*
 * Nests a class that stores one float and one int, fixed at construction.
 */
package org.tensorflow.lite;

public interface g {

    class a_2 {
        private final float a;
        private final int b;

        public a_2(float a, int b) {
            this.a = a;
            this.b = b;
        }

    }
}

package app.bindings;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Blurs the image with a box blur (a horizontal then a vertical pass) on a scaled-down copy.
 */
class BlurTransformation implements Transformation {

  private static final int RADIUS = 8;
  private static final int SAMPLING = 4;

  @Override
  public Bitmap transform(Bitmap source) {
    int width = Math.max(1, source.getWidth() / SAMPLING);
    int height = Math.max(1, source.getHeight() / SAMPLING);
    Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
    int[] pixels = new int[width * height];
    small.getPixels(pixels, 0, width, 0, 0, width, height);
    int[] pass = new int[pixels.length];
    blur(pixels, pass, width, height, 1, width);
    blur(pass, pixels, height, width, width, 1);
    Bitmap result = small.isMutable() && small != source ? small : small.copy(Bitmap.Config.ARGB_8888, true);
    result.setPixels(pixels, 0, width, 0, 0, width, height);
    if (source != result) {
      source.recycle();
    }
    return result;
  }

  /** Averages each pixel with RADIUS neighbours on each side along lines of the given length. */
  private static void blur(int[] in, int[] out, int length, int lines, int step, int lineStep) {
    for (int line = 0; line < lines; line++) {
      int base = line * lineStep;
      for (int i = 0; i < length; i++) {
        int a = 0, r = 0, g = 0, b = 0, n = 0;
        for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
          int c = in[base + k * step];
          a += c >>> 24;
          r += (c >> 16) & 0xff;
          g += (c >> 8) & 0xff;
          b += c & 0xff;
          n++;
        }
        out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
      }
    }
  }

  @Override
  public String key() {
    return "blur-" + RADIUS + "-" + SAMPLING;
  }
}

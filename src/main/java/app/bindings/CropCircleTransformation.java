/*
 * Picasso transformation that draws the centre square of a bitmap as a filled circle on a new
 * ARGB_8888 bitmap, leaving the corners transparent.
 */
package app.bindings;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops the image to the largest centred circle.
 */
class CropCircleTransformation implements Transformation {

  @Override
  public Bitmap transform(Bitmap source) {
    // For a 400x300 source, size is 300, left 50 and top 0. The shader is shifted by -50 so the
    // source's centre lands in the output.
    int size = Math.min(source.getWidth(), source.getHeight());
    int left = (source.getWidth() - size) / 2;
    int top = (source.getHeight() - size) / 2;
    Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    if (left != 0 || top != 0) {
      android.graphics.Matrix matrix = new android.graphics.Matrix();
      matrix.setTranslate(-left, -top);
      shader.setLocalMatrix(matrix);
    }
    paint.setShader(shader);
    float radius = size / 2f;
    new Canvas(result).drawCircle(radius, radius, radius, paint);
    // Picasso expects the source to be recycled when a new bitmap is returned.
    source.recycle();
    return result;
  }

  @Override
  public String key() {
    // Picasso adds this key to its cache key, so the result is cached apart from untransformed
    // loads.
    return "crop-circle";
  }
}

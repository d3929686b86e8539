package app.bindings;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops to a centred square and draws it as a circle.
 */
public class CropCircleTransformation implements Transformation {
    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());

        // Offsets centre the crop, e.g. 200x100 gives size 100 and x 50.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squaredBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(squaredBitmap);
        Paint paint = new Paint();
        Shader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (x != 0 || y != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }

        paint.setShader(shader);
        paint.setAntiAlias(true);

        float datum = size / 2f ;
        canvas.drawCircle(datum, datum, datum, paint);

        // The source is recycled, as Picasso requires when a new bitmap is returned.
        source.recycle();

        return squaredBitmap;
    }

    /**
     * Cache key; transformations producing different output need distinct keys.
     */
    @Override
    public String key() {
        return "CropCircleTransformation()";
    }
}

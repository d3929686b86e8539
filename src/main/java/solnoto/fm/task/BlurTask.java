/*
 * An AsyncTask that takes an ImageView and three integer parameters on its worker thread and, on
 * the UI thread, puts any bitmap published as progress into that view.
 */
package solnoto.fm.task;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

public class BlurTask extends AsyncTask<Object, Object, Object> {
    private ImageView imageView;

    @Override
    protected Void doInBackground(Object... params) {
        // Parameters are positional: the view, then width, height and radius as Integers; a
        // drawable that is not a BitmapDrawable fails the cast.
        imageView = (ImageView) params[0];
        Bitmap bitmap = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
        Integer width = (Integer)params[1];
        Integer height = (Integer)params[2];
        Integer radius = (Integer)params[3];

        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        // Runs on the UI thread and relies on imageView having already been set in doInBackground.
        imageView.setImageBitmap((Bitmap) values[0]);
    }
}

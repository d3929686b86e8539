/*
 * Forwards a view click to its callback together with the position fixed at construction, so one
 * callback can tell which item was clicked.
 */
package ui;

import android.view.View;

public final class ClickListener implements View.OnClickListener {

  final ClickCallback callback;
  final int position;

  public ClickListener(ClickCallback callback, int position) {
    this.callback = callback;
    this.position = position;
  }

  @Override
  public void onClick(View view) {
    callback.onItemClick(position, view);
  }

  public interface ClickCallback {

    void onItemClick(int position, View view);
  }
}

package app.stations.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlin.Unit;

/**
 * The player's cover pager wraps around its ends: a drag past the last page, which the player had
 * shown in code (highlightStation), goes to the first.
 */
@RunWith(RobolectricTestRunner.class)
public class LoopingPageCallbackTest {

    @Test
    public void dragPastThePageShownInCodeWrapsFromIt() {
        ViewPager2 pager = new ViewPager2(RuntimeEnvironment.getApplication());
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View page = new View(parent.getContext());
                page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new RecyclerView.ViewHolder(page) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        LoopingPageCallback callback = new LoopingPageCallback(pager, () -> Unit.INSTANCE);
        pager.registerOnPageChangeCallback(callback);

        pager.setCurrentItem(2);
        callback.onPageScrollStateChanged(ViewPager2.SCROLL_STATE_DRAGGING);
        callback.onPageScrollStateChanged(ViewPager2.SCROLL_STATE_IDLE);

        assertEquals(0, pager.getCurrentItem());
    }
}

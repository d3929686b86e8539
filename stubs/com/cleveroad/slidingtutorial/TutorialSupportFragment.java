// Stand-in for the sliding-tutorial library (not served): a fragment of swiped tutorial pages with a dot
// indicator and a skip button. The subclass's layout holds them under the ids `viewPager`, `indicator`
// and `tvSkip` (as the library's ids merge into the app's); the pages' views listed as transform items
// move at their own pace while the pages scroll.
package com.cleveroad.slidingtutorial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public abstract class TutorialSupportFragment extends Fragment {

    private ViewPager viewPager;
    private TutorialOptions options;

    public static TutorialOptions.Builder newTutorialOptionsBuilder(Context context) {
        return new TutorialOptions.Builder();
    }

    @LayoutRes
    protected abstract int getLayoutResId();

    protected abstract TutorialOptions provideTutorialOptions();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        options = provideTutorialOptions();
        viewPager = view.findViewById(id("viewPager"));
        viewPager.setAdapter(new PagesAdapter());
        viewPager.setPageTransformer(false, (page, position) -> {
            PageOptions pageOptions = (PageOptions) page.getTag();
            for (TransformItem item : pageOptions.transformItems) {
                View moving = page.findViewById(item.viewResId);
                // Right to left: the view lags behind its page by its share of the page's width.
                moving.setTranslationX(position * page.getWidth() * item.shiftCoefficient);
            }
        });
        ViewGroup indicatorFrame = view.findViewById(id("indicator"));
        indicatorFrame.addView(new Dots(requireContext()), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.findViewById(id("tvSkip")).setOnClickListener(options.onSkipClickListener);
        return view;
    }

    public void addOnTutorialPageChangeListener(OnTutorialPageChangeListener listener) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                listener.onPageChanged(position);
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    private int id(String name) {
        return getResources().getIdentifier(name, "id", requireContext().getPackageName());
    }

    private final class PagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return options.pagesCount;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            PageOptions pageOptions = options.pageProvider.provide(position);
            View page = LayoutInflater.from(container.getContext()).inflate(pageOptions.layoutResId, container, false);
            page.setTag(pageOptions);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /** One dot a page, the current page's in the selected colour. */
    private final class Dots extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Dots(Context context) {
            super(context);
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    invalidate();
                }
            });
        }

        @Override
        protected void onDraw(Canvas canvas) {
            IndicatorOptions indicator = options.indicatorOptions;
            float size = indicator.elementSize;
            float width = options.pagesCount * size + (options.pagesCount - 1) * indicator.elementSpacing;
            float x = (getWidth() - width) / 2 + size / 2;
            for (int i = 0; i < options.pagesCount; i++) {
                paint.setColor(i == viewPager.getCurrentItem() ? indicator.selectedElementColor : indicator.elementColor);
                canvas.drawCircle(x, getHeight() / 2f, size / 2, paint);
                x += size + indicator.elementSpacing;
            }
        }
    }
}

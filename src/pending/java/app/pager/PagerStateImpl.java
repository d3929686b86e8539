package app.pager;

import androidx.annotation.NonNull;

import dj.q;
import genre.Conversation;
import io.reactivex.subjects.a_2;

public class PagerStateImpl implements MutablePagerState {

    @NonNull
    private final Conversation delegate;

    @NonNull
    private final a_2<Integer> pageCount;
    @NonNull
    private final a_2<Integer> scrollOffset;
    @NonNull
    private final a_2<Integer> selectedIndex;

    /**
     * The count starts with the given value, so a new subscriber gets it at once; index and offset
     * emit nothing until first set.
     */
    public PagerStateImpl(@NonNull Conversation conversation, int i) {
        delegate = conversation;
        selectedIndex = a_2.n0();
        scrollOffset = a_2.n0();
        pageCount = a_2.o0(i);
    }

    @NonNull
    @Override
    public q<Integer> observePageCount() {
        // Exposes the subject as a plain stream and moves delivery onto the scheduler from
        // pj.a_2.b(), so callers cannot push values.
        return pageCount.E().d0(pj.a_2.b());
    }

    @Override
    public void setSelectedIndex(int i) {
        // Every call is forwarded, including repeats of the same index.
        selectedIndex.b(i);
    }

    @NonNull
    @Override
    public q<Integer> observeSelectedIndex() {
        return selectedIndex.E().d0(pj.a_2.b());
    }

    @NonNull
    @Override
    public q<Integer> observeScrollOffset() {
        return scrollOffset.E().d0(pj.a_2.b());
    }

    @NonNull
    @Override
    public Conversation getDelegate() {
        return delegate;
    }

    @Override
    public void setPageCount(int i) {
        pageCount.b(i);
    }

    @Override
    public void setScrollOffset(int i) {
        scrollOffset.b(i);
    }
}

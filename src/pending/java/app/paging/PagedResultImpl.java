package app.paging;

import model.Entity;

import java.util.List;

/**
 * Keeps the list reference it is given, so later changes by the caller show through getItems.
 */
public class PagedResultImpl implements PagedResult {
    private List<Entity> items;
    private int count;
    private int pageNumber;

    public PagedResultImpl(List<Entity> items, int count, int pageNumber){
        this.items = items;
        this.count = count;
        this.pageNumber = pageNumber;
    }

    @Override
    public int getPageNumber() {
        return pageNumber;
    }

    @Override
    public List<Entity> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return count;
    }
}

/*
 * Plain holder returning the list, count and page number exactly as passed in.
 */
package app.paging;

import chat.message.Message2;

import java.util.List;

public class PagedResultImpl implements PagedResult {
    private List<Message2> items;
    private int count;
    private int pageNumber;

    /**
     * The list reference is stored as is, so later changes by the caller show through getItems().
     */
    public PagedResultImpl(List<Message2> items, int count, int pageNumber){
        this.items = items;
        this.count = count;
        this.pageNumber = pageNumber;
    }

    @Override
    public int getPageNumber() {
        return pageNumber;
    }

    @Override
    public List<Message2> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return count;
    }
}

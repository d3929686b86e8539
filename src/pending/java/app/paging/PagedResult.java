package app.paging;

import model.Entity;

import java.util.List;

/**
 * One page of entities together with its page number and a count.
 */
public interface PagedResult {
    int getPageNumber();

    List<Entity> getItems();

    int getCount();
}

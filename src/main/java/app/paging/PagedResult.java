/*
 * One page of Message2 items with its page number and a count.
 */
package app.paging;

import chat.message.Message2;

import java.util.List;

public interface PagedResult {
    int getPageNumber();

    List<Message2> getItems();

    int getCount();
}

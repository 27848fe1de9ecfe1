/*
 * Public-field holder for one page of results plus its paging counters.
 */
package thinker.eapp1248.entry;

import java.util.List;

public class SearchList<T> {
	public List<T> data;
	public int pageNo;
	public int totalPage;
	public int itemCount;
	public boolean hasNextPage;
}

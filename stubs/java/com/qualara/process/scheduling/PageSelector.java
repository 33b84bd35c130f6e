// Stand-in for outside code (not part of this project): bean from a scheduling service API.
package com.qualara.process.scheduling;

public class PageSelector {

    private PageRequest pageRequest;

    public PageRequest getPageRequest() { return pageRequest; }

    public void setPageRequest(PageRequest pageRequest) { this.pageRequest = pageRequest; }

    private Filter filter;

    public Filter getFilter() { return filter; }

    public void setFilter(Filter filter) { this.filter = filter; }
}

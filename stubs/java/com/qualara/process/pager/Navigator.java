// Stand-in for outside code (not part of this project): bean from a process pager API.
package com.qualara.process.pager;

public class Navigator {

    private int pageCount;

    public int getPageCount() { return pageCount; }

    public void setPageCount(int pageCount) { this.pageCount = pageCount; }
}

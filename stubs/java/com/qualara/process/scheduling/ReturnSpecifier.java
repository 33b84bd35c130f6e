// Stand-in for outside code (not part of this project): bean from a scheduling service API.
package com.qualara.process.scheduling;

public class ReturnSpecifier {

    private int pageSize;

    public int getPageSize() { return pageSize; }

    public void setPageSize(int pageSize) { this.pageSize = pageSize; }

    private com.qualara.process.scheduling.types.ReturnSpecifierSortOrderType sortOrder;

    public com.qualara.process.scheduling.types.ReturnSpecifierSortOrderType getSortOrder() { return sortOrder; }

    public void setSortOrder(com.qualara.process.scheduling.types.ReturnSpecifierSortOrderType sortOrder) { this.sortOrder = sortOrder; }

    private String sortColumn;

    public String getSortColumn() { return sortColumn; }

    public void setSortColumn(String sortColumn) { this.sortColumn = sortColumn; }
}

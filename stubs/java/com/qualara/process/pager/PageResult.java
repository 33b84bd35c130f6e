// Stand-in for outside code (not part of this project): bean from a process pager API.
package com.qualara.process.pager;

public class PageResult {

    private Column[] column = new Column[0];

    public Column[] getColumn() { return column; }

    public void setColumn(Column[] column) { this.column = column; }

    public void addColumn(Column e) { Column[] n = java.util.Arrays.copyOf(column, column.length + 1); n[n.length - 1] = e; column = n; }

    public Column getColumn(int i) { return column[i]; }

    public int getColumnCount() { return column.length; }

    private ChildColumn[] childColumn = new ChildColumn[0];

    public ChildColumn[] getChildColumn() { return childColumn; }

    public void setChildColumn(ChildColumn[] childColumn) { this.childColumn = childColumn; }

    public void addChildColumn(ChildColumn e) { ChildColumn[] n = java.util.Arrays.copyOf(childColumn, childColumn.length + 1); n[n.length - 1] = e; childColumn = n; }

    public ChildColumn getChildColumn(int i) { return childColumn[i]; }

    public int getChildColumnCount() { return childColumn.length; }

    private Row[] row = new Row[0];

    public Row[] getRow() { return row; }

    public void setRow(Row[] row) { this.row = row; }

    public void addRow(Row e) { Row[] n = java.util.Arrays.copyOf(row, row.length + 1); n[n.length - 1] = e; row = n; }

    public Row getRow(int i) { return row[i]; }

    public int getRowCount() { return row.length; }

    private String clientKey;

    public String getClientKey() { return clientKey; }

    public void setClientKey(String clientKey) { this.clientKey = clientKey; }

    private int hitCount;

    public int getHitCount() { return hitCount; }

    public void setHitCount(int hitCount) { this.hitCount = hitCount; }

    private int pageNumber;

    public int getPageNumber() { return pageNumber; }

    public void setPageNumber(int pageNumber) { this.pageNumber = pageNumber; }

    private int pageSize;

    public int getPageSize() { return pageSize; }

    public void setPageSize(int pageSize) { this.pageSize = pageSize; }

    private String sortColumn;

    public String getSortColumn() { return sortColumn; }

    public void setSortColumn(String sortColumn) { this.sortColumn = sortColumn; }

    private com.qualara.search.schema.pager.types.PageResultSortOrderType sortOrder;

    public com.qualara.search.schema.pager.types.PageResultSortOrderType getSortOrder() { return sortOrder; }

    public void setSortOrder(com.qualara.search.schema.pager.types.PageResultSortOrderType sortOrder) { this.sortOrder = sortOrder; }

    private Navigator navigator;

    public Navigator getNavigator() { return navigator; }

    public void setNavigator(Navigator navigator) { this.navigator = navigator; }
}

// Stand-in for outside code (not part of this project): bean from a process pager API.
package com.qualara.process.pager;

public class Row {

    private Cell[] cell = new Cell[0];

    public Cell[] getCell() { return cell; }

    public void setCell(Cell[] cell) { this.cell = cell; }

    public void addCell(Cell e) { Cell[] n = java.util.Arrays.copyOf(cell, cell.length + 1); n[n.length - 1] = e; cell = n; }

    public Cell getCell(int i) { return cell[i]; }

    public int getCellCount() { return cell.length; }

    private int childRowCount;

    public int getChildRowCount() { return childRowCount; }

    public void setChildRowCount(int childRowCount) { this.childRowCount = childRowCount; }

    private int rowNumber;

    public int getRowNumber() { return rowNumber; }

    public void setRowNumber(int rowNumber) { this.rowNumber = rowNumber; }
}

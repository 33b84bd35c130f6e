/*
 * Wraps one row of a paged result and lets callers read cells by column display name, using the
 * map shared from PMPageResult. A row can also hold the execution details fetched for it:
 * setDetails stores them and makes this row their parent, which is where
 * PMExecutionDetails.getParentRow stops. Two sentinel rows stand for a row not yet fetched and a
 * row whose fetch failed.
 */
package com.qualara.mgmt.prms.core.service.processmanagement;

import com.qualara.mgmt.prms.core.PRMSCoreCopyright;
import com.qualara.process.pager.Cell;
import com.qualara.process.pager.Row;
import com.qualara.process.pager.Value;

import java.util.Map;

@PRMSCoreCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class PMRow {
	/**
	 * The sentinels have no Row and no column map. The error row reports its details as known,
	 * with none set.
	 */
	public static final PMRow NOT_YET_RETRIEVED = new PMRow(false, false);
	public static final PMRow ERROR_ROW = new PMRow(false, true);
	private Row i_row;
	private boolean i_retrieved;
	private boolean i_error;
	private boolean i_detailsKnown;
	private Map<String,Integer> i_columnMap;
	private PMExecutionDetails[] i_details;
	
	public PMRow (Row row, Map<String,Integer> columnMap) {
		i_row = row;
		i_retrieved = true;
		i_error = false;
		i_columnMap = columnMap;
		i_detailsKnown = false;
	}
	
	private PMRow (boolean retrieved, boolean error) {
		i_retrieved = retrieved;
		i_error = error;
		i_detailsKnown = error;
	}
	Row getRow() { return i_row; }


	/**
	 * This doesn't do what it's possible to do with every Generic Source Cell
	 * because if you know the cell's data type, then you can obtain it from the
	 * appropriate object. If you're going to use this method, then there is an
	 * assumption that your display will be a String.
	 * 
	 * @see com.qualara.process.pager.Row#getCell(int)
	 */
	public String getCellDisplay(int index) throws IndexOutOfBoundsException {
		// Reads only the first value of the cell, so a cell with several values shows just one.
		// Unlike getColumn, it reads value 0 without first checking the value count.
		if (i_row == null ) {
			return null;
		}
		Cell cell = i_row.getCell(index);
		Value val = cell.getValue(0);
		return val.getDisplay();
	}

	/**
	 * @see com.qualara.process.pager.Row#getCellCount()
	 */
	public int getCellCount() {
		// This method and the next two need a real row, because i_row is null on the sentinels.
		return i_row.getCellCount();
	}

	/**
	 * @see com.qualara.process.pager.Row#getChildRowCount()
	 */
	public int getChildRowCount() {
		return i_row.getChildRowCount();
	}

	/**
	 * @see com.qualara.process.pager.Row#getRowNumber()
	 */
	public int getRowNumber() {
		return i_row.getRowNumber();
	}

	@Override
	public boolean equals(Object other) {
		// Equality and hash stay identity-based as in Object, so two wrappers of the same Row are
		// different keys.
		return super.equals(other);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}
	
	public boolean isNotYetRetrieved() {
		return !i_retrieved;
	}
	
	public boolean isError() {
		return i_error;
	}

	public String getColumn(String columnName) {
		if (i_row != null) {
			Integer index = getColumnIndex(columnName);
			if (index != null) {
				Cell cell = i_row.getCell( index);
				// A cell with no values, or an unknown column name, gives null.
				if (cell.getValueCount() > 0) {
					return cell.getValue(0).getDisplay();
				}
			}
		}
		return null;
	}
	

	public Integer getColumnIndex(String columnName) {
		// The column map is null on the sentinel rows; getColumn only calls this when i_row is
		// set.
		return i_columnMap.get(columnName);
	}

	public PMExecutionDetails[] getDetails() {
		return i_details;
	}

	public boolean areDetailsKnown() {
		return i_detailsKnown;
	}

	public void setDetails(PMExecutionDetails[] details) {
		// Marks the details as known even when null is passed, so areDetailsKnown returns true
		// afterwards.
		i_detailsKnown = true;
		i_details = details;
		if (details != null) 	{
			for (PMExecutionDetails detail : details)
			{
				// Every element gets this row as its parent, so the array must not contain null
				// elements.
				detail.setParent(this);
			}
		}
	}

	
	

}

/*
 * Wraps one page of a paged query result. It forwards the paging and column accessors and turns
 * each row into a PMRow the first time that row is asked for. All rows of the page share one map
 * from column display name to position, built in the constructor, so cells can be read by column
 * name.
 */
package com.qualara.mgmt.prms.core.service.processmanagement;

import com.qualara.mgmt.prms.core.PRMSCoreCopyright;
import com.qualara.process.pager.ChildColumn;
import com.qualara.process.pager.Column;
import com.qualara.process.pager.PageResult;
import com.qualara.search.schema.pager.types.PageResultSortOrderType;

import java.util.HashMap;
import java.util.Map;

@PRMSCoreCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class PMPageResult {
	private PageResult i_pageResult;
	private PMRow[] i_pmRows;
	private Map<String,Integer> i_columnMap;
	
	public PMPageResult (PageResult pageResult){
		i_pageResult = pageResult;
		// Sized by the page size, not the row count, so a short last page leaves its trailing
		// slots empty.
		i_pmRows = new PMRow[pageResult.getPageSize()];
		i_columnMap = new HashMap<String,Integer>();
		Column[] columns = i_pageResult.getColumn();
		for (int i = 0; i < columns.length; i++) {
			// Keyed by display name, so if two columns share a name the later position wins. For
			// example, columns [Job, Status, Job] map Job to 2.
			i_columnMap.put(columns[i].getDisplay(), i);			
		}
	}
	public PageResult getPageResult() { return i_pageResult; } 

	
	public ChildColumn getChildColumn(int index)
			throws IndexOutOfBoundsException {
		return i_pageResult.getChildColumn(index);
	}

	public int getChildColumnCount() {
		return i_pageResult.getChildColumnCount();
	}

	public String getClientKey() {
		return i_pageResult.getClientKey();
	}

	public Column getColumn(int index) throws IndexOutOfBoundsException {
		return i_pageResult.getColumn(index);
	}

	public int getColumnCount() {
		return i_pageResult.getColumnCount();
	}

	public int getHitCount() {
		return i_pageResult.getHitCount();
	}

	public int getPageNumber() {
		return i_pageResult.getPageNumber();
	}

	public int getPageSize() {
		return i_pageResult.getPageSize();
	}

	public PMRow getRow(int index) throws IndexOutOfBoundsException {
		// Each row is wrapped once and cached, so details attached to a PMRow are still there on
		// later getRow calls for the same index.
		if ( i_pmRows[index] == null ) {
			i_pmRows[index] = new PMRow(i_pageResult.getRow(index), i_columnMap);
		}
		return i_pmRows[index];
	}

	public int getRowCount() {
		return i_pageResult.getRowCount();
	}

	public String getSortColumn() {
		return i_pageResult.getSortColumn();
	}

	public boolean isSortOrderAscending() {
		return i_pageResult.getSortOrder().equals(PageResultSortOrderType.ASCENDING);
	}

	
	

}

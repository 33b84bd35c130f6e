// Stand-in for outside code (not part of this project): enum from a search pager API.
package com.qualara.search.schema.pager.types;

public enum PageResultSortOrderType {
    ASCENDING, DESCENDING
}

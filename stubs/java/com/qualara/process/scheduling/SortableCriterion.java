// Stand-in for outside code (not part of this project): bean from a scheduling service API.
package com.qualara.process.scheduling;

public abstract class SortableCriterion {

    private PageSelector pageSelector;

    public PageSelector getPageSelector() { return pageSelector; }

    public void setPageSelector(PageSelector pageSelector) { this.pageSelector = pageSelector; }

    private ReturnSpecifier returnSpecifier;

    public ReturnSpecifier getReturnSpecifier() { return returnSpecifier; }

    public void setReturnSpecifier(ReturnSpecifier returnSpecifier) { this.returnSpecifier = returnSpecifier; }
}

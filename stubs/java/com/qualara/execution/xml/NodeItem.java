// Stand-in for outside code (not part of this project): execution schedule XML bean NodeItem.
package com.qualara.execution.xml;

public class NodeItem {
    private Simple simple;
    private Boolean booleanItem;

    public Simple getSimple() { return simple; }
    public void setSimple(Simple simple) { this.simple = simple; }

    public Boolean getBoolean() { return booleanItem; }
    public void setBoolean(Boolean booleanItem) { this.booleanItem = booleanItem; }
}

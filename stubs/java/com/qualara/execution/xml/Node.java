// Stand-in for outside code (not part of this project): execution schedule XML bean Node.
package com.qualara.execution.xml;

public class Node {
    private String name;
    private String objectType;
    private NodeItem[] nodeItem = new NodeItem[0];

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getObjectType() { return objectType; }
    public void setObjectType(String objectType) { this.objectType = objectType; }

    public NodeItem[] getNodeItem() { return nodeItem; }
    public void setNodeItem(NodeItem[] nodeItem) { this.nodeItem = nodeItem; }
    public void addNodeItem(NodeItem n) { NodeItem[] a = java.util.Arrays.copyOf(nodeItem, nodeItem.length + 1); a[a.length - 1] = n; nodeItem = a; }
}

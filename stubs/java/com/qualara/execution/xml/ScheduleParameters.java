// Stand-in for outside code (not part of this project): execution schedule XML bean ScheduleParameters.
package com.qualara.execution.xml;

public class ScheduleParameters {
    private Node[] node = new Node[0];

    public Node[] getNode() { return node; }
    public void setNode(Node[] node) { this.node = node; }
    public void addNode(Node n) { Node[] a = java.util.Arrays.copyOf(node, node.length + 1); a[a.length - 1] = n; node = a; }
}

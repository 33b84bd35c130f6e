// Stand-in for outside code (not part of this project): bean from a process pager API.
package com.qualara.process.pager;

public class Cell {

    private Value[] value = new Value[0];

    public Value[] getValue() { return value; }

    public void setValue(Value[] value) { this.value = value; }

    public void addValue(Value e) { Value[] n = java.util.Arrays.copyOf(value, value.length + 1); n[n.length - 1] = e; value = n; }

    public Value getValue(int i) { return value[i]; }

    public int getValueCount() { return value.length; }
}

// Stand-in for outside code (not part of this project): bean from a process pager API.
package com.qualara.process.pager;

public class ChildColumn {

    private String display;

    public String getDisplay() { return display; }

    public void setDisplay(String display) { this.display = display; }
}

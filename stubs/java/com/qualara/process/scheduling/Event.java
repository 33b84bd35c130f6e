// Stand-in for outside code (not part of this project): bean from a scheduling service API.
package com.qualara.process.scheduling;

public class Event extends ProcessObject {

    private String name;

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    private int XPosition;

    public int getXPosition() { return XPosition; }

    public void setXPosition(int XPosition) { this.XPosition = XPosition; }

    private int YPosition;

    public int getYPosition() { return YPosition; }

    public void setYPosition(int YPosition) { this.YPosition = YPosition; }

    private String failureConsequences;

    public String getFailureConsequences() { return failureConsequences; }

    public void setFailureConsequences(String failureConsequences) { this.failureConsequences = failureConsequences; }
}

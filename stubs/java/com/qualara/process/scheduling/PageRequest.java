// Stand-in for outside code (not part of this project): bean from a scheduling service API.
package com.qualara.process.scheduling;

public class PageRequest {

    private String clientKey;

    public String getClientKey() { return clientKey; }

    public void setClientKey(String clientKey) { this.clientKey = clientKey; }

    private int startingRow;

    public int getStartingRow() { return startingRow; }

    public void setStartingRow(int startingRow) { this.startingRow = startingRow; }
}

// Stand-in for outside code (not part of this project): repository schema bean Version.
package com.qualara.repository.schema;

public class Version {
    private String marker;
    private String label;
    private java.util.Date creationDate;

    public String getMarker() { return marker; }
    public void setMarker(String marker) { this.marker = marker; }

    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }

    public java.util.Date getCreationDate() { return creationDate; }
    public void setCreationDate(java.util.Date creationDate) { this.creationDate = creationDate; }
}

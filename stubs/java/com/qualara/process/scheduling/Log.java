// Stand-in for outside code (not part of this project): bean from a scheduling service API.
package com.qualara.process.scheduling;

public class Log {

    private String logAsString;

    public String getLogAsString() { return logAsString; }

    public void setLogAsString(String logAsString) { this.logAsString = logAsString; }

    private Attachment logAsAttachment;

    public Attachment getLogAsAttachment() { return logAsAttachment; }

    public void setLogAsAttachment(Attachment logAsAttachment) { this.logAsAttachment = logAsAttachment; }
}

// Stand-in for outside code (not part of this project): bean from a scheduling service API.
package com.qualara.process.scheduling;

public class Attachment {

    private String href;

    public String getHref() { return href; }

    public void setHref(String href) { this.href = href; }
}

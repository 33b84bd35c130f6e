// Stand-in for outside code (not part of this project): bean from a scheduling service API.
package com.qualara.process.scheduling;

public class MessageDrivenJob {

    private String id;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    private String jobLocationURI;

    public String getJobLocationURI() { return jobLocationURI; }

    public void setJobLocationURI(String jobLocationURI) { this.jobLocationURI = jobLocationURI; }

    private String messageDomain;

    public String getMessageDomain() { return messageDomain; }

    public void setMessageDomain(String messageDomain) { this.messageDomain = messageDomain; }

    private String messageText;

    public String getMessageText() { return messageText; }

    public void setMessageText(String messageText) { this.messageText = messageText; }

    private String messageSelector;

    public String getMessageSelector() { return messageSelector; }

    public void setMessageSelector(String messageSelector) { this.messageSelector = messageSelector; }

    private boolean errorFlag;

    public boolean getErrorFlag() { return errorFlag; }

    public void setErrorFlag(boolean errorFlag) { this.errorFlag = errorFlag; }
}

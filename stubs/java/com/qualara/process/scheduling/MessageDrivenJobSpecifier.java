// Stand-in for outside code (not part of this project): bean from a scheduling service API.
package com.qualara.process.scheduling;

public class MessageDrivenJobSpecifier {

    private MessageDrivenJob messageDrivenJob;

    public MessageDrivenJob getMessageDrivenJob() { return messageDrivenJob; }

    public void setMessageDrivenJob(MessageDrivenJob messageDrivenJob) { this.messageDrivenJob = messageDrivenJob; }
}

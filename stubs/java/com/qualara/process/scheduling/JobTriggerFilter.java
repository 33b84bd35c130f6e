// Stand-in for outside code (not part of this project): bean from a scheduling service API.
package com.qualara.process.scheduling;

public class JobTriggerFilter extends ScheduleFilter {

    private DateRange nextScheduledStartDateRange;

    public DateRange getNextScheduledStartDateRange() { return nextScheduledStartDateRange; }

    public void setNextScheduledStartDateRange(DateRange nextScheduledStartDateRange) { this.nextScheduledStartDateRange = nextScheduledStartDateRange; }

    private DateRange lastExecutionEndDateRange;

    public DateRange getLastExecutionEndDateRange() { return lastExecutionEndDateRange; }

    public void setLastExecutionEndDateRange(DateRange lastExecutionEndDateRange) { this.lastExecutionEndDateRange = lastExecutionEndDateRange; }

    private String messageDomain;

    public String getMessageDomain() { return messageDomain; }

    public void setMessageDomain(String messageDomain) { this.messageDomain = messageDomain; }

    private String messageText;

    public String getMessageText() { return messageText; }

    public void setMessageText(String messageText) { this.messageText = messageText; }

    private String messageSelector;

    public String getMessageSelector() { return messageSelector; }

    public void setMessageSelector(String messageSelector) { this.messageSelector = messageSelector; }

    private boolean filterByMessage;

    public boolean getFilterByMessage() { return filterByMessage; }

    public void setFilterByMessage(boolean filterByMessage) { this.filterByMessage = filterByMessage; }

    private boolean filterByTime;

    public boolean getFilterByTime() { return filterByTime; }

    public void setFilterByTime(boolean filterByTime) { this.filterByTime = filterByTime; }
}

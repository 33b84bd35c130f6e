// Stand-in for outside code (not part of this project): one content view of a notification, as edited.
package com.qualara.mgmt.content.core.model;

public class NotificationContentWrapper {
    private final String content;
    private final boolean isNew;
    private boolean deleted;
    private boolean edited;

    public NotificationContentWrapper(String content, boolean isNew) {
        this.content = content;
        this.isNew = isNew;
    }

    public String getContent() {
        return content;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean getIsDeleted() {
        return deleted;
    }

    public void setIsDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean getIsEdited() {
        return edited;
    }

    public void setIsEdited(boolean edited) {
        this.edited = edited;
    }
}

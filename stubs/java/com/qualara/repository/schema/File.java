// Stand-in for outside code (not part of this project): repository schema bean File.
package com.qualara.repository.schema;

public class File {
    private ResourceID resourceID;
    private Title title;
    private MimeType mimeType;
    private Description[] description = new Description[0];
    private ExpirationDate expirationDate;
    private AssociatedKeywordList associatedKeywordList;

    public ResourceID getResourceID() { return resourceID; }
    public void setResourceID(ResourceID resourceID) { this.resourceID = resourceID; }

    public Title getTitle() { return title; }
    public void setTitle(Title title) { this.title = title; }

    public MimeType getMimeType() { return mimeType; }
    public void setMimeType(MimeType mimeType) { this.mimeType = mimeType; }

    public Description[] getDescription() { return description; }
    public void setDescription(Description[] description) { this.description = description; }
    public void addDescription(Description n) { Description[] a = java.util.Arrays.copyOf(description, description.length + 1); a[a.length - 1] = n; description = a; }

    public ExpirationDate getExpirationDate() { return expirationDate; }
    public void setExpirationDate(ExpirationDate expirationDate) { this.expirationDate = expirationDate; }

    public AssociatedKeywordList getAssociatedKeywordList() { return associatedKeywordList; }
    public void setAssociatedKeywordList(AssociatedKeywordList associatedKeywordList) { this.associatedKeywordList = associatedKeywordList; }
}

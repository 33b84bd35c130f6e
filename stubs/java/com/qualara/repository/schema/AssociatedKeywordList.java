// Stand-in for outside code (not part of this project): repository schema bean AssociatedKeywordList.
package com.qualara.repository.schema;

public class AssociatedKeywordList {
    private String[] keyword = new String[0];

    public String[] getKeyword() { return keyword; }
    public void setKeyword(String[] keyword) { this.keyword = keyword; }
    public void addKeyword(String n) { String[] a = java.util.Arrays.copyOf(keyword, keyword.length + 1); a[a.length - 1] = n; keyword = a; }
}

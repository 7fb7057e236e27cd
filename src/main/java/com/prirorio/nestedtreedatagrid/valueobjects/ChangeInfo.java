/*
 * Records one edit to a grid item: which object and property changed, at what nest depth, the
 * values before and after, and whether it was an insert, update or delete. The change type is
 * meant to hold one of the three string constants.
 */
package com.prirorio.nestedtreedatagrid.valueobjects;

public class ChangeInfo {
    public static final String CHANGE_TYPE_INSERT = "insert";
    public static final String CHANGE_TYPE_UPDATE = "update";
    public static final String CHANGE_TYPE_DELETE = "delete";
    public Object changedItem;
    public String changedProperty;
    public Object previousValue;
    public Object newValue;
    public Object origValue;
    public String changeType;
    public int changeLevelNestDepth;

    public ChangeInfo(Object changedItem,
                      int changeLevelNestDepth,
                      String changedProperty,
                      Object previousValue,
                      Object newValue,
                      String changeType) {
        this.changeLevelNestDepth = changeLevelNestDepth;
        this.changedItem = changedItem;
        this.changedProperty = changedProperty;
        this.previousValue = previousValue;
        this.newValue = newValue;
        this.changeType = changeType;
        // origValue starts equal to previousValue. Because both fields are public, previousValue
        // can be overwritten later while origValue keeps the value first passed in.
        this.origValue = previousValue;
    }

    @Override
    public String toString() {
        return new StringBuilder(" NestDepth:"      ).append( changeLevelNestDepth)
                .append(" previousValue:").append(previousValue)
                .append(" newValue::").append(newValue)
                .append(" changeType::").append(changeType)
                .append(" changedProperty::").append(changedProperty).append("\n").toString();

    }
}

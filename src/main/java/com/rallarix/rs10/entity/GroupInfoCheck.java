/*
 * Wraps a GroupMemberInfo together with a checked flag, so a member can be marked as selected
 * without touching the member object; checked starts false and the member reference null until the
 * setters run.
 */
package com.rallarix.rs10.entity;

import com.rallarix.robot.entity.GroupMemberInfo;

public class GroupInfoCheck {
    private GroupMemberInfo groupMemberInfo;

    @Override
    public String toString() {
        return "GroupInfoCheck{" +
                "groupMemberInfo=" + groupMemberInfo +
                ", checked=" + checked +
                '}';
    }

    private boolean checked;

    public GroupMemberInfo getGroupMemberInfo() {
        return groupMemberInfo;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setGroupMemberInfo(GroupMemberInfo groupMemberInfo) {
        this.groupMemberInfo = groupMemberInfo;
    }
}

package com.norridex.cumulus.c6.prefs.ui.utils.listofusersandroles;

/**
 * A user or a role in a list of users and roles, known by its unique ID: a role's begins with "R:",
 * a user's with "U:".
 */
public class UserRolesListEntry {

    /** Whether the entry is a role or a user. */
    public enum Type {
        Role, User
    }

    private final String uniqueID;
    private final Type type;
    private String displayName;

    /**
     * The constructor.
     *
     * @param uniqueID the unique ID of the user or role.
     */
    public UserRolesListEntry(String uniqueID) {
        this.uniqueID = uniqueID;
        type = uniqueID.startsWith("R:") ? Type.Role : Type.User;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public Type getType() {
        return type;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String toString() {
        return displayName != null ? displayName : uniqueID;
    }
}

/*
 * Builds a read-only team from a server property, reading its fields by tag, and keeps the member
 * account list handed in with it.
 */
package com.netease.nimlib.team;

import com.netease.nimlib.net.protocol.property.Property;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;

/**
 * A team as the server describes it, with its members' accounts.
 */
public class TeamImpl implements Team {

    private final String id;

    private final String name;

    private final String icon;

    private final String extServer;

    private final ArrayList<String> members;

    public TeamImpl(Property property, ArrayList<String> members) {
        // Tags 1, 3, 4 and 5 give id, name, icon and server extension; other tags in the property
        // are not read.
        id = property.getString(1);
        name = property.getString(3);
        icon = property.getString(4);
        extServer = property.getString(5);
        this.members = members;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public String getExtServer() {
        return extServer;
    }

    public ArrayList<String> getMembers() {
        // Returns the very list passed to the constructor, so changes to it show through.
        return members;
    }
}

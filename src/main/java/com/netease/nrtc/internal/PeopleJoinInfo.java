/*
 * Value object carrying a joining participant's version, type and lowEnergy values. It is built
 * either by its public constructor or by the static create factory that is marked for native
 * calls. It has no setters, so its values are fixed once it is constructed.
 */
package com.netease.nrtc.internal;

import com.netease.nrtc.base.annotation.CalledByNative;

@CalledByNative
public class PeopleJoinInfo {

    private long version;
    private int type;
    private int lowEnergy;

    public PeopleJoinInfo(long version, int type, int lowEnerge) {
        this.version = version;
        this.type = type;
        this.lowEnergy = lowEnerge;
    }

    @CalledByNative
    static PeopleJoinInfo create(long version, int type, int lowEnerge) {
        return new PeopleJoinInfo(version, type, lowEnerge);
    }

    public long getVersion() {
        return version;
    }

    public int getType() {
        return type;
    }
    public int getLowEnergy(){
        return lowEnergy;
    }

    @Override
    public String toString() {
        return "PeopleJoinInfo{" +
                "version=" + version +
                ", type=" + type +
                ", lowEnergy=" + lowEnergy +
                '}';
    }
}

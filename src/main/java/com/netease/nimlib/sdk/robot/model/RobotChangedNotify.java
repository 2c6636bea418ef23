package com.netease.nimlib.sdk.robot.model;

import java.io.Serializable;

/**
 * The notification RobotServiceObserve.observeRobotChangedNotify delivers.
 */
public class RobotChangedNotify implements Serializable {
}

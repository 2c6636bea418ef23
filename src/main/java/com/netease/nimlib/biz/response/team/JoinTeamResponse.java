package com.netease.nimlib.biz.response.team;

import com.netease.nimlib.biz.response.ResponseCommand;

/**
 * The team just joined.
 */
@ResponseCommand(service = 8, command = "2")
public class JoinTeamResponse extends TeamResponse {
}

package com.netease.nimlib.service;

import com.netease.nimlib.invocation.AbstractService;

/**
 * Base of service implementations, the same role as AbstractService under the name some plugins use.
 */
public abstract class ServiceImpl extends AbstractService {
}

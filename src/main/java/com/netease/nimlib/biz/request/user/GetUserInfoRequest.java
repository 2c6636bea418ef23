package com.netease.nimlib.biz.request.user;

import com.netease.nimlib.biz.request.PackRequest;
import com.netease.nimlib.net.protocol.pack.Packer;

import java.util.List;

/**
 * The profiles of accounts, service 3 command 1: the count and the accounts.
 */
public class GetUserInfoRequest extends PackRequest {

    /**
     * An empty list sends only a count of 0.
     */
    public GetUserInfoRequest(List<String> accounts) {
        super(3, 1, packStrings(new Packer(), accounts));
    }
}

/*
 * Pages through RedPacketInvitedInfo records with cmd 1710 through PagedRequest and adds no extra
 * parameters, not even serverid.
 */
package com.tallerel.sdk.net.request;

import com.tallerel.sdk.common.entity.RedPacketInvitedInfo;

public class RedPacketInvitedRequest extends PagedRequest<RedPacketInvitedInfo> {

    public RedPacketInvitedRequest request(int page, String groupId, int pageSize) {
        return (RedPacketInvitedRequest) super.sendPagedRequest(1710, page, groupId, pageSize, RedPacketInvitedInfo.class);
    }

}

/*
 * Pages through RedPacketExtractRecordInfo records with cmd 1707 through PagedRequest. type and,
 * when it is non-empty, serverid are added with putParam before sendPagedRequest. Unlike
 * RedPacketDetailRequest, type comes first in the argument list.
 */
package com.tallerel.sdk.net.request;

import android.text.TextUtils;

import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.entity.RedPacketExtractRecordInfo;

public class RedPacketExtractRecordRequest extends PagedRequest<RedPacketExtractRecordInfo> {

    public RedPacketExtractRecordRequest request(int type, int page, String groupId, int pageSize) {
        putParam("type", type);
        String serverId = SdkRuntime.getServerId();
        if (!TextUtils.isEmpty(serverId)) {
            putParam("serverid", serverId);
        }
        return (RedPacketExtractRecordRequest) super.sendPagedRequest(1707, page, groupId, pageSize, RedPacketExtractRecordInfo.class);
    }

}

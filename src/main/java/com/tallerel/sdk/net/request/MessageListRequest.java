/*
 * Loads messages as a cmd 501 paged request whose entries parse as MessageInfo, with optype put
 * into params before sending.
 */
package com.tallerel.sdk.net.request;

import com.tallerel.sdk.common.entity.MessageInfo;

public class MessageListRequest extends PagedRequest<MessageInfo> {

    public static int messageType = 1;
    public static int pageIndex = 0;

    public MessageListRequest loadMessages(int page, String lastId, int pageSize, int messageType) {
        // The messageType parameter, not the static field of the same name, fills optype.
        putParam("optype", messageType);
        return (MessageListRequest) super.sendPagedRequest(501, page, lastId, pageSize, MessageInfo.class);
    }
}

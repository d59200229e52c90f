package com.lorvetor.sdk.model;

import java.io.Serializable;

/**
 * 推送消息(cmd 1001), 由NoticeTask解析, 经Intent交给MsgPullActivity.
 * msgType: "1"文字消息, "2"打开app/下载, "3"更新; showType为2时每次都显示; isForce为1时强制.
 */
public class MsgInfo implements Serializable {
    public String msgType;
    public String msgId;
    public int showType;
    public String title;
    public String content;
    public int isForce;
    public String packageName;
    public String downloadUrl;
}

// Stand-in for the ipaynow billing plug-in (not served): the result of a pay call.
package com.ipaynow.plugin.manager.route.dto;

public class ResponseParams {
    public String respCode;
    public String errorCode;
    public String respMsg;
}

package com.tallerel.framework.http;

public interface ResponsePackage {

    /**
     * The reply body, or null when no reply arrived (network error or a status other than 2xx).
     */
    void setResponseData(byte[] data);
}

/*
 * Carries a customer service page's address, intro HTML and two QQ contact values; because it is
 * Serializable, it can travel inside an Intent extra.
 */
package com.lorvetor.sdk.model;

import java.io.Serializable;

/**
 * 客服页信息(cmd 122), 经Intent交给VipServiceActivity.
 */
public class VipServiceInfo implements Serializable {
    /**
     * All four fields stay null until their setters run, and their content is not checked.
     */
    private String serviceUrl;
    private String introHtml;
    private String qqId;
    private String qqUrl;

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public String getIntroHtml() {
        return introHtml;
    }

    public void setIntroHtml(String introHtml) {
        this.introHtml = introHtml;
    }

    public String getQqId() {
        return qqId;
    }

    public void setQqId(String qqId) {
        this.qqId = qqId;
    }

    public String getQqUrl() {
        return qqUrl;
    }

    public void setQqUrl(String qqUrl) {
        this.qqUrl = qqUrl;
    }
}

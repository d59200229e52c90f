/*
 * Order data the game hands to the SDK: amount, quantity, currency, order and role ids, plus
 * server-filled fields such as pay data and a server order id.
 */
package com.lorvetor.sdk.api;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 支付信息, 游戏传递给SDK. money以元为单位; 经Intent传递, 所以是Serializable.
 */
public class PayInfo implements Serializable {

    /**
     * 币种.
     */
    public enum Currency {
        /**
         * CNY is the only constant and currency has no setter, so every PayInfo reports CNY.
         */
        CNY("CNY");

        private final String value;

        Currency(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

    /**
     * money starts at zero rather than null, so getMoney returns null only if setMoney(BigDecimal)
     * was given null.
     */
    private BigDecimal money = BigDecimal.ZERO;
    /**
     * showMoney stays null until it is set and is kept separately from money.
     */
    private BigDecimal showMoney;
    /**
     * Only setMoney(int) sets price; setMoney(BigDecimal) leaves it alone, so after setMoney(new
     * BigDecimal("6.5")) price still holds its earlier value, 0 by default.
     */
    private int price;
    /**
     * buyNum has no setter, so it always stays 1.
     */
    private int buyNum = 1;
    private Currency currency = Currency.CNY;

    private String orderId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String ext;

    /**
     * These server fields start null and change only through their setters.
     */
    private String serverPayData;
    private String serverOrderId;
    private String serverExt;
    private String flagMsg;

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    /**
     * 整数金额(元), 同时记为price.
     */
    public void setMoney(int money) {
        // Example: setMoney(6) gives price 6 and money 6 with scale 0.
        this.price = money;
        this.money = new BigDecimal(money);
    }

    public int getPrice() {
        return price;
    }

    public BigDecimal getShowMoney() {
        return showMoney;
    }

    public void setShowMoney(BigDecimal showMoney) {
        this.showMoney = showMoney;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public Currency getCurrency() {
        return currency;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getServerPayData() {
        return serverPayData;
    }

    public void setServerPayData(String serverPayData) {
        this.serverPayData = serverPayData;
    }

    public void setServerOrderId(String serverOrderId) {
        this.serverOrderId = serverOrderId;
    }

    public void setServerExt(String serverExt) {
        this.serverExt = serverExt;
    }

    public String getFlagMsg() {
        return flagMsg;
    }

    public void setFlagMsg(String flagMsg) {
        this.flagMsg = flagMsg;
    }
}

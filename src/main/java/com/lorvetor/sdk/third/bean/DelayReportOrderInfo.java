/*
 * Immutable record of one payment result: whether it succeeded, the order ID, the amount as
 * separate yuan and fen integers, and the goods count. It is created only through its Builder,
 * which copies each value once into final fields.
 */
package com.lorvetor.sdk.third.bean;

/**
 * 延迟上报支付结果类
 */
public class DelayReportOrderInfo {
    private final boolean isSuccess;//是否成功
    private final String orderId;//支付订单号
    private final int moneyYuan;//元
    private final int moneyFen;//分
    private final int goodsNum;//商品数量

    /**
     * Private, so Builder.build() is the only way to get an instance; the values are copied here,
     * so later builder changes do not affect a built object.
     */
    private DelayReportOrderInfo(Builder builder) {
        this.isSuccess = builder.isSuccess;
        this.orderId = builder.orderId;
        this.moneyYuan = builder.moneyYuan;
        this.moneyFen = builder.moneyFen;
        this.goodsNum = builder.goodsNum;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getMoneyYuan() {
        return moneyYuan;
    }

    public int getMoneyFen() {
        return moneyFen;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    /**
     * Any setter left uncalled keeps the Java default: false, null, or 0. Each build() call
     * returns a new snapshot of the current values.
     */
    public static class Builder {

        private boolean isSuccess;
        private String orderId;
        private int moneyYuan;
        private int moneyFen;
        private int goodsNum;

        public Builder orderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder moneyYuan(int moneyYuan) {
            this.moneyYuan = moneyYuan;
            return this;
        }

        public Builder moneyFen(int moneyFen) {
            this.moneyFen = moneyFen;
            return this;
        }

        public Builder goodsNum(int goodsNum) {
            this.goodsNum = goodsNum;
            return this;
        }

        public Builder success(boolean isSuccess) {
            this.isSuccess = isSuccess;
            return this;
        }

        public DelayReportOrderInfo build() {
            return new DelayReportOrderInfo(this);
        }
    }
}

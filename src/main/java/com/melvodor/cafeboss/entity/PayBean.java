/*
 * Recharge order row. Every value is a string stored exactly as passed to the constructor and only
 * read afterwards, so amounts and times keep whatever format the caller used.
 */
package com.melvodor.cafeboss.entity;

/**
 * 充值订单记录
 */
public class PayBean {

    private String totalPrice; // 金额
    private String quantity; // 宝币数量
    private String createTime; // 下单时间
    private String orderStatus; // 订单状态
    private String orderStatusName; // 订单状态名称
    private String separator; // 月份分组标题，同月的后续记录为空

    /**
     * The arguments follow field order. separator is the month heading text for the first record
     * of a month and empty for the later records of that month.
     */
    public PayBean(String totalPrice, String quantity, String createTime, String orderStatus,
                   String orderStatusName, String separator) {
        this.totalPrice = totalPrice;
        this.quantity = quantity;
        this.createTime = createTime;
        this.orderStatus = orderStatus;
        this.orderStatusName = orderStatusName;
        this.separator = separator;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getOrderStatusName() {
        return orderStatusName;
    }

    public String getSeparator() {
        return separator;
    }
}

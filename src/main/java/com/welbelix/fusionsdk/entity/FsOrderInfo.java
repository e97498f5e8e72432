/*
 * Immutable value object: the constructor sets all seven fields and only getters follow, so an
 * order cannot change after it is built.
 */
package com.welbelix.fusionsdk.entity;

/**
 * The game's order: goods, count, money and the game's bill number.
 */
public class FsOrderInfo {
    private String goodsId;
    private String goodsName;
    private String goodsDesc;
    private int goodsCount;
    /**
     * Held as a long and returned unchanged by getPayMoneyLong; no unit conversion happens here.
     */
    private long payMoney;
    private int exchangeGoldRate;
    private String usBillNo;

    public FsOrderInfo(String goodsId, String goodsName, String goodsDesc, int goodsCount, long payMoney,
                       int exchangeGoldRate, String usBillNo) {
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
        this.goodsCount = goodsCount;
        this.payMoney = payMoney;
        this.exchangeGoldRate = exchangeGoldRate;
        this.usBillNo = usBillNo;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    /**
     * Gives the amount as its decimal text, e.g. 1200 becomes "1200", for callers that need a
     * string; getPayMoneyLong keeps the raw long.
     */
    public String getPayMoney() {
        return String.valueOf(payMoney);
    }

    public long getPayMoneyLong() {
        return payMoney;
    }

    public int getExchangeGoldRate() {
        return exchangeGoldRate;
    }

    public String getUsBillNo() {
        return usBillNo;
    }
}

/*
 * Models a product response made of ret, msg and content, and keeps one shared ProductInfo for the
 * rest of the SDK. getInstance creates an empty instance on first use, and its content is null.
 * setProductInfo swaps in another object, which later getInstance calls then return. Content
 * carries a default group with a currency, a symbol and its own product list, plus a separate
 * top-level list; both lists start empty.
 */
package com.jaltano.sdk.overseas.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProductInfo {

    private static ProductInfo instance;

    public static ProductInfo getInstance() {
        if(instance == null) {
            instance = new ProductInfo();
        }
        return instance;
    }

    /**
     * Although this is an instance method, it writes the static field, so it replaces the shared
     * instance whichever object it is called on. Passing null makes the next getInstance create a
     * fresh empty one.
     */
    public void  setProductInfo(ProductInfo productInfo) {
        instance = productInfo;
    }

    private int ret;
    private String msg;
    private Content content;

    /**
     * Each entry holds cp_pid, ga_pid and price as strings, which are empty when the entry is
     * built with new.
     */
    public class list {
        private String cp_pid   = "";
        private String ga_pid   = "";
        private String price     = "";

        public String getCp_pid() {
            return cp_pid;
        }

        public void setCp_pid(String cp_pid) {
            this.cp_pid = cp_pid;
        }

        public String getGa_pid() {
            return ga_pid;
        }

        public void setGa_pid(String ga_pid) {
            this.ga_pid = ga_pid;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }

    public class Default {
        private String currency = "";
        private String symbol = "";
        private List<list> list = new ArrayList<>();

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public List<list> getList() {
            return list;
        }

        public void setList(List<list> list) {
            this.list = list;
        }
    }

    public class Content {
        /**
         * Gson maps the JSON key default onto mDefault, because default is a Java keyword and
         * cannot be used as a field name.
         */
        @SerializedName("default")
        private Default mDefault ;
        /**
         * This list is separate from the one inside mDefault; nothing here merges the two.
         */
        private List<list> list = new ArrayList<>();

        public List<list> getList() {
            return list;
        }

        public void setList(List<list> list) {
            this.list = list;
        }

        public Default getmDefault() {
            return mDefault;
        }

        public void setmDefault(Default mDefault) {
            this.mDefault = mDefault;
        }
    }
    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }
}

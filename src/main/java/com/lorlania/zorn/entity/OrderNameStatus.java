/*
 * Holds one order: its header values as strings, plus the GoodsDetails lines that
 * PullToListViewAdapter renders. Every accessor stores or returns the value unchanged, with no
 * parsing or validation. Amounts, counts and fees stay as text, so any caller doing arithmetic on
 * them must parse them and handle null.
 */
package com.lorlania.zorn.entity;

import java.util.ArrayList;

public class OrderNameStatus {
    private String id;
    private String orderid;
    private String status;
    private String money;
    private String store_name;
    private String name;
    private String mobile;
    private String num;
    private String manual;
    private String distribution_fee;
    private String oos;
    private String remarks;
    /**
     * The order's goods lines, kept by reference and null until setDetails is called.
     */
    private ArrayList<GoodsDetails> details;
    
    public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
    
    public String getRemarks() {
		return remarks;
	}
    
    public void setOos(String oos) {
		this.oos = oos;
	}
    
    public String getOos() {
		return oos;
	}
    
    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setDistribution_fee(String distribution_fee) {
        this.distribution_fee = distribution_fee;
    }

    public String getDistribution_fee() {
        return distribution_fee;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getNum() {
        return num;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMoney() {
        return money;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    /**
     * The name and mobile accessors use lowercase names (setname, getname, setmobile, getmobile),
     * unlike the rest of this class, so callers must use exactly these spellings.
     */
    public void setname(String name) {
        this.name = name;
    }

    public String getname() {
        return name;
    }

    public void setmobile(String mobile) {
        this.mobile = mobile;
    }

    public String getmobile() {
        return mobile;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setDetails(ArrayList<GoodsDetails> details) {
        this.details = details;
    }

    public ArrayList<GoodsDetails> getDetails() {
        return details;
    }

    public void setManual(String manual) {
        this.manual = manual;
    }

    public String getManual() {
        return manual;
    }
}

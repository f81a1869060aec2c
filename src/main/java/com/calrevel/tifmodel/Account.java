/*
 * Plain holder for one income or expense record: date text, item, pay mode, a signed amount and a
 * note. Callers fill it through its setters, and the account DAO reads it back through its
 * getters.
 */
package com.calrevel.tifmodel;

/**
 * 收支记录模型类
 * 表结构 日期-主体-收支项目-支付方式-金额（支出为负）-备注
 */
public class Account {

	private String date;
	private String amain;
	private String target;
	private String apaymode;
	private double income;
	private String note;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAmain() {
		return amain;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getApaymode() {
		return apaymode;
	}

	public double getIncome() {
		return income;
	}

	public void setIncome(double income) {
		this.income = income;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}

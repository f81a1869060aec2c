/*
 * Holds one outlay item as a plain bean: an int id plus item and class strings, set through
 * setters or the two-argument constructor, which leaves id at 0.
 */
package com.calrevel.tifmodel;

/**
 * 支出科目模型类
  * 表结构 ID-科目名称-所属类别
 */
public class Outitems {

	private int id;
	private String outitem;
	private String outclass;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOutitem() {
		return outitem;
	}

	public void setOutitem(String outitem) {
		this.outitem = outitem;
	}

	public String getOutclass() {
		return outclass;
	}

	public void setOutclass(String outclass) {
		this.outclass = outclass;
	}

	public Outitems() {
		super();
	}

	public Outitems(String outitem, String outclass) {
		super();
		this.outitem = outitem;
		this.outclass = outclass;
	}

	@Override
	public String toString() {
		// Produces one line such as id=0;outitem= x;outclass=y, with a space after the second
		// equals sign only.
		return "id=" + id + ";outitem= " + outitem + ";outclass=" + outclass;
	}
}

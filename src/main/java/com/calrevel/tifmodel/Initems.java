/*
 * Holds one income item as a plain bean: an int id plus item and class strings, set through
 * setters or the two-argument constructor, which leaves id at 0.
 */
package com.calrevel.tifmodel;

/**
 * 收入科目模型类 表结构 ID-科目名称-所属类别
 */
public class Initems {

	private int id;
	private String initem;
	private String inclass;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getInitem() {
		return initem;
	}

	public void setInitem(String initem) {
		this.initem = initem;
	}

	public String getInclass() {
		return inclass;
	}

	public void setInclass(String inclass) {
		this.inclass = inclass;
	}

	public Initems() {
		super();
	}

	public Initems(String initem, String inclass) {
		super();
		this.initem = initem;
		this.inclass = inclass;
	}

	@Override
	public String toString() {
		// Produces one line such as id=0;initem= x;inclass=y, with a space after the second equals
		// sign only.
		return "id=" + id + ";initem= " + initem + ";inclass=" + inclass;
	}
}

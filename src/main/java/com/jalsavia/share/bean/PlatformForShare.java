/*
 * An immutable holder for a share platform: a display name, ename, id and an int pic. Only id has
 * no getter.
 */
package com.jalsavia.share.bean;

public class PlatformForShare {
	private String name;
	private String ename;
	private String id;
	private int pic;

	public PlatformForShare(String name, String ename, String id, int pic) {
		this.name = name;
		this.ename = ename;
		this.id = id;
		this.pic = pic;
	}

	public String getName() {
		return name;
	}

	public String getEname() {
		return ename;
	}

	public int getPic() {
		return pic;
	}
}

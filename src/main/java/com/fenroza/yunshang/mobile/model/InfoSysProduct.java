/*
 * System catalogue product: setId writes this class's own id, which getSystemProductID returns for
 * resource paths, while the inherited getId still reads the base field; both flea ids are -1.
 */
package com.fenroza.yunshang.mobile.model;

public class InfoSysProduct extends InfoProduct {

	private String id;

	@Override
	public String getSystemProductID() {
		return id;
	}

	@Override
	public Integer getFleaProductID() {
		return -1;
	}

	@Override
	public Integer getSystemFleaProductID() {
		return -1;
	}

	@Override
	public int getDuration() {
		return getMaxDuration();
	}

	public Boolean isOnSale(){
		int onSale = getOnSale();
		return onSale == 1 || onSale == 2 || onSale == 3;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}
}

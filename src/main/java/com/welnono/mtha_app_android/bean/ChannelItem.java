/*
 * Serializable channel entry with an id, an image resource int, a sort position and a selected
 * flag. The explicit serialVersionUID keeps serialized copies readable as long as it stays
 * unchanged.
 */
package com.welnono.mtha_app_android.bean;

import java.io.Serializable;

public class ChannelItem implements Serializable {
	private static final long serialVersionUID = -6465237897027410019L;
	/**
	 * 栏目对应ID
	 */
	public Integer id;
	/**
	 * 栏目对应img
	 */
	public int img;
	/**
	 * 栏目在整体中的排序顺序 rank
	 */
	public Integer orderId;
	/**
	 * 栏目是否选中
	 */
	public Integer selected;

	public ChannelItem() {
	}

	public ChannelItem(int id, int img, int orderId, int selected) {
		this.id = id;
		this.img = img;
		this.orderId = orderId;
		this.selected = selected;

	}
	/**
	 * Unboxes the Integer field, so it throws NullPointerException for an item made with the
	 * no-argument constructor before setId is called. getOrderId behaves the same way, while
	 * getSelected returns the Integer and may be null.
	 */
	public int getId() {
		return this.id;
	}

	public int getImg() {
		return img;
	}
	public void setImg(int img) {
		this.img = img;
	}
	

	public int getOrderId() {
		return this.orderId;
	}

	public Integer getSelected() {
		return this.selected;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setSelected(Integer selected) {
		this.selected = selected;
	}

	@Override
	public String toString() {
		return "ChannelItem [id=" + id 
				+ ", img=" + img + ", orderId=" + orderId
				+ ", selected=" + selected + "]";
	}
}

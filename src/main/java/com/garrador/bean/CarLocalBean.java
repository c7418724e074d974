package com.garrador.bean;

/**
 * One row of the car data table (T_CAR_DATA).
 */
public class CarLocalBean {

	// 车辆属性全称
	private String name;
	// 车辆属性值
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

/*
 * Plain holder for city search state: a name filter set, the city array, selection flags and the
 * chosen city.
 */
package com.garrador.city.bean;

import java.util.HashSet;

public class CitySearchBean {
	public HashSet<String> nameFilter;
	/**当前所有城市的String[]数组**/
	public String[] cityList = null;
	public String flag;
	public String city;
	public Boolean[] isSelected=null;
}

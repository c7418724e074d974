/*
 * Public-field record with no methods; count starts at 1, and the other fields take Java defaults.
 */
package com.garrador.bean;

public class CallLogItemBean {

	public String id;
	public String number;
	public String name;
	public String callType;
	public String duration;// 秒
	public int count = 1;
	public long time;
	public long photoId;
}

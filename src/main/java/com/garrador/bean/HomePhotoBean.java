/*
 * Stores an image URL, an action URL, a numeric id and a default flag. A new instance has both
 * URLs null, the id at -1 and the flag false. The setters overwrite these without validation, so
 * -1 or null can also be stored on purpose later.
 */
package com.garrador.bean;

public class HomePhotoBean {
	private String photoUrl;
	private String photoActionUrl;
	private int photoId;
	private boolean isDefaultPhoto;

	public HomePhotoBean() {
		this.photoUrl = null;
		this.photoActionUrl = null;
		this.photoId = -1;
		this.isDefaultPhoto = false;
	}

	public int getPhotoId() {
		return photoId;
	}

	public void setPhotoId(int photoId) {
		this.photoId = photoId;
	}

	public boolean isDefaultPhoto() {
		return isDefaultPhoto;
	}

	public void setDefaultPhoto(boolean isDefaultPhoto) {
		this.isDefaultPhoto = isDefaultPhoto;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getPhotoActionUrl() {
		return photoActionUrl;
	}

	public void setPhotoActionUrl(String photoActionUrl) {
		this.photoActionUrl = photoActionUrl;
	}
}

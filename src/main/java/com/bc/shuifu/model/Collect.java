/*
 * Serializable record of one item a member has saved. It keeps who saved it and when, which entity
 * the item came from and that entity's creator, and the saved content. The contentType value
 * decides which content fields apply: text and picture, map coordinates with a place name and
 * address, or a media path with a duration and a video picture. Every accessor is a plain getter
 * or setter with no validation.
 */
package com.bc.shuifu.model;

import java.io.Serializable;

/**
 * @description 收藏
 */
@SuppressWarnings("serial")
public class Collect implements Serializable {
	/**
	 * These are content type codes 1 to 6 for contentType. Nothing in this class checks that a
	 * stored value is one of them.
	 */
	public static final short CONTENTTYPE_TEXT_PIC = 1;
	public static final short CONTENTTYPE_TEXT = 2;
	public static final short CONTENTTYPE_PIC = 3;
	public static final short CONTENTTYPE_VOICE = 4;
	public static final short CONTENTTYPE_VIDEO = 5;
	public static final short CONTENTTYPE_MAP_POSITION = 6;
	
	protected int collectId;
	/**
	 * The entity kind is stored as a short. EntityType defines matching MODE_ codes, but nothing
	 * here ties the two together.
	 */
	protected short entityMode;
	/**
	 * Boxed, so a saved item can have no source entity. Unboxing a null value into an int throws a
	 * NullPointerException.
	 */
	protected Integer entityId;
	protected int collecterId;
	protected String collecterPortrait;
	protected int collectTime;
	/**
	 * Defaults to 0, which matches none of the CONTENTTYPE_ codes, so an unset type can be
	 * detected.
	 */
	protected short contentType;
	protected String contentPic;
	protected String contentText;
	/**
	 * Longitude and latitude are boxed and stay null unless they are set. Check them for null
	 * before doing any arithmetic.
	 */
	protected Double longitude;
	protected Double latitude;
	protected String locationName;
	protected String locationAddress;
	/**
	 * Duration is stored as text, so any numeric use needs to parse it first.
	 */
	protected String duration;
	protected String videoPicPath;
	protected String mediaPath;
	/**
	 * The entityCreator fields hold the id, IM id, name and portrait of the source entity's
	 * creator on the saved record itself.
	 */
	protected Integer entityCreatorId;
	protected String entityCreatorImId;
	protected String entityCreator;
	protected String entityCreatorPortrait;
	
	public Integer getEntityCreatorId() {
		return entityCreatorId;
	}
	public void setEntityCreatorId(Integer entityCreatorId) {
		this.entityCreatorId = entityCreatorId;
	}
	public String getEntityCreatorImId() {
		return entityCreatorImId;
	}
	public void setEntityCreatorImId(String entityCreatorImId) {
		this.entityCreatorImId = entityCreatorImId;
	}
	public String getEntityCreator() {
		return entityCreator;
	}
	public void setEntityCreator(String entityCreator) {
		this.entityCreator = entityCreator;
	}
	public String getEntityCreatorPortrait() {
		return entityCreatorPortrait;
	}
	public void setEntityCreatorPortrait(String entityCreatorPortrait) {
		this.entityCreatorPortrait = entityCreatorPortrait;
	}
	public int getCollectId() {
		return collectId;
	}
	public void setCollectId(int collectId) {
		this.collectId = collectId;
	}
	public short getEntityMode() {
		return entityMode;
	}
	public void setEntityMode(short entityMode) {
		this.entityMode = entityMode;
	}
	public Integer getEntityId() {
		return entityId;
	}
	public void setEntityId(Integer entityId) {
		this.entityId = entityId;
	}
	public int getCollecterId() {
		return collecterId;
	}
	public void setCollecterId(int collecterId) {
		this.collecterId = collecterId;
	}
	public String getCollecterPortrait() {
		return collecterPortrait;
	}
	public void setCollecterPortrait(String collecterPortrait) {
		this.collecterPortrait = collecterPortrait;
	}
	public int getCollectTime() {
		return collectTime;
	}
	public void setCollectTime(int collectTime) {
		this.collectTime = collectTime;
	}
	public short getContentType() {
		return contentType;
	}
	public void setContentType(short contentType) {
		this.contentType = contentType;
	}
	public String getContentPic() {
		return contentPic;
	}
	public void setContentPic(String contentPic) {
		this.contentPic = contentPic;
	}
	public String getContentText() {
		return contentText;
	}
	public void setContentText(String contentText) {
		this.contentText = contentText;
	}
	public Double getLongitude() {
		return longitude;
	}
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
	public Double getLatitude() {
		return latitude;
	}
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	public String getLocationName() {
		return locationName;
	}
	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}
	public String getLocationAddress() {
		return locationAddress;
	}
	public void setLocationAddress(String locationAddress) {
		this.locationAddress = locationAddress;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getVideoPicPath() {
		return videoPicPath;
	}
	public void setVideoPicPath(String videoPicPath) {
		this.videoPicPath = videoPicPath;
	}
	public String getMediaPath() {
		return mediaPath;
	}
	public void setMediaPath(String mediaPath) {
		this.mediaPath = mediaPath;
	}
}

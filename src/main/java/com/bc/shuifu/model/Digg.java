/*
 * Holds one digg by a member on an entity. It pairs entityMode and entityId with the digger's id,
 * portrait, IM user name and time, and with the entity's owner and title. The accessors are plain
 * getters and setters.
 */
package com.bc.shuifu.model;

public class Digg {
	protected int diggId;
	protected short entityMode;
	/**
	 * Unlike in Collect, entityId here is a primitive, so it is 0 when unset and never null.
	 */
	protected int entityId;
	protected int diggerId;
	/**
	 * The time is a primitive int, and this class does not fix its unit.
	 */
	protected int diggTime;
	protected String diggerPortrait;
	/**
	 * The owner id is boxed and can be null, so check for null before unboxing it.
	 */
	protected Integer entityOwnerId;
	protected String entityTitle;
	protected String diggerImUserName;
	public int getDiggId() {
		return diggId;
	}
	public void setDiggId(int diggId) {
		this.diggId = diggId;
	}
	public short getEntityMode() {
		return entityMode;
	}
	public void setEntityMode(short entityMode) {
		this.entityMode = entityMode;
	}
	public int getEntityId() {
		return entityId;
	}
	public void setEntityId(int entityId) {
		this.entityId = entityId;
	}
	public int getDiggerId() {
		return diggerId;
	}
	public void setDiggerId(int diggerId) {
		this.diggerId = diggerId;
	}
	public int getDiggTime() {
		return diggTime;
	}
	public void setDiggTime(int diggTime) {
		this.diggTime = diggTime;
	}
	public String getDiggerPortrait() {
		return diggerPortrait;
	}
	public void setDiggerPortrait(String diggerPortrait) {
		this.diggerPortrait = diggerPortrait;
	}
	public Integer getEntityOwnerId() {
		return entityOwnerId;
	}
	public void setEntityOwnerId(Integer entityOwnerId) {
		this.entityOwnerId = entityOwnerId;
	}
	public String getEntityTitle() {
		return entityTitle;
	}
	public void setEntityTitle(String entityTitle) {
		this.entityTitle = entityTitle;
	}
	public String getDiggerImUserName() {
		return diggerImUserName;
	}
	public void setDiggerImUserName(String diggerImUserName) {
		this.diggerImUserName = diggerImUserName;
	}
}

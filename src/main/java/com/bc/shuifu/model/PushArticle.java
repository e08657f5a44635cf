/*
 * Holds one pushed article as a mutable bean: a review state taken from the STATE_ constants,
 * title, image, summary and body text, counters, creator and enterprise details, and optional
 * last-modifier and checker details. Each field has a plain getter and setter that store and
 * return the value unchanged, with no validation and no derived values. Primitive fields read 0
 * and object fields read null until something sets them.
 */
package com.bc.shuifu.model;

public class PushArticle {
    /**
     * Codes for the state field. The values are not contiguous (0 to 3, then 9), so compare
     * against these constants rather than treating state as an index or a range.
     */
    public static final short STATE_CAOGAO = 0;//草稿
    public static final short STATE_NEW= 1;//新闻，待审核
    public static final short STATE_APPROVED= 2;//公开发布
    public static final short STATE_UNAPPROVED= 3;//审核不通过
    public static final short STATE_DELETED = 9;//删除

    protected int articleId ;
    /**
     * Holds one of the STATE_ codes by convention. As a primitive, a never-set state reads 0,
     * which equals STATE_CAOGAO.
     */
    protected short state;
    protected String articleTitle ;
    protected String articleImg ;
    /**
     * Flag kept as a short rather than a boolean; it reads 0 until set.
     */
    protected short isArticleImgDisplay ; // 标题图片是否展示
    protected String summary ;
    /**
     * Counters held as int. Their setters overwrite the value and there is no increment method, so
     * adding one digg means reading 4, adding one and setting 5.
     */
    protected int diggNum ;
    protected int browseNum ;
    /**
     * Stored as a plain int rather than a long or a date object; reads 0 until set.
     */
    protected int createdTimestamp ;
    protected int enterpriseId ;
    protected String enterpriseShortName;
    protected int creatorId ;
    protected String creatorName ;
    protected short creatorType ;
    /**
     * The last-modifier and checker fields use wrapper types, so unlike the primitive fields they
     * can hold null, which tells "never set" apart from 0. Unboxing a null one into an int or a
     * short throws NullPointerException.
     */
    protected Integer lastModified ;
    protected Integer lastModifierId ;
    protected String lastModifierName ;
    protected Short lastModifierType ;
    protected Integer checkerId ;
    protected String checkerName ;
    protected Integer checkTime ;
    protected Short checkerType ;
    protected String checkRemark ;
    protected String articleContent ;
    /**
     * Per-viewer flags kept as shorts; each reads 0 until set.
     */
    protected short isCollected ;
    protected short isDigged;
    protected String logoPic;

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public short getState() {
        return state;
    }

    /**
     * Accepts any short; nothing limits it to the STATE_ constants, so setState((short) 5) stores
     * 5.
     */
    public void setState(short state) {
        this.state = state;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getArticleImg() {
        return articleImg;
    }

    public void setArticleImg(String articleImg) {
        this.articleImg = articleImg;
    }

    public short getIsArticleImgDisplay() {
        return isArticleImgDisplay;
    }

    public void setIsArticleImgDisplay(short isArticleImgDisplay) {
        this.isArticleImgDisplay = isArticleImgDisplay;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getDiggNum() {
        return diggNum;
    }

    public void setDiggNum(int diggNum) {
        this.diggNum = diggNum;
    }

    public int getBrowseNum() {
        return browseNum;
    }

    public void setBrowseNum(int browseNum) {
        this.browseNum = browseNum;
    }

    public int getCreatedTimestamp() {
        return createdTimestamp;
    }

    public void setCreatedTimestamp(int createdTimestamp) {
        this.createdTimestamp = createdTimestamp;
    }

    public int getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(int creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public short getCreatorType() {
        return creatorType;
    }

    public void setCreatorType(short creatorType) {
        this.creatorType = creatorType;
    }

    public int getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(int enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getEnterpriseShortName() {
        return enterpriseShortName;
    }

    public void setEnterpriseShortName(String enterpriseShortName) {
        this.enterpriseShortName = enterpriseShortName;
    }

    /**
     * Returns the wrapper as stored, which may be null; assigning it to an int unboxes it and
     * throws on null.
     */
    public Integer getLastModified() {
        return lastModified;
    }

    public void setLastModified(Integer lastModified) {
        this.lastModified = lastModified;
    }

    public Integer getLastModifierId() {
        return lastModifierId;
    }

    public void setLastModifierId(Integer lastModifierId) {
        this.lastModifierId = lastModifierId;
    }

    public String getLastModifierName() {
        return lastModifierName;
    }

    public void setLastModifierName(String lastModifierName) {
        this.lastModifierName = lastModifierName;
    }

    public Short getLastModifierType() {
        return lastModifierType;
    }

    public void setLastModifierType(Short lastModifierType) {
        this.lastModifierType = lastModifierType;
    }

    public Integer getCheckerId() {
        return checkerId;
    }

    public void setCheckerId(Integer checkerId) {
        this.checkerId = checkerId;
    }

    public String getCheckerName() {
        return checkerName;
    }

    public void setCheckerName(String checkerName) {
        this.checkerName = checkerName;
    }

    public Integer getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(Integer checkTime) {
        this.checkTime = checkTime;
    }

    public Short getCheckerType() {
        return checkerType;
    }

    public void setCheckerType(Short checkerType) {
        this.checkerType = checkerType;
    }

    public String getCheckRemark() {
        return checkRemark;
    }

    public void setCheckRemark(String checkRemark) {
        this.checkRemark = checkRemark;
    }

    public String getArticleContent() {
        return articleContent;
    }

    public void setArticleContent(String articleContent) {
        this.articleContent = articleContent;
    }

    public short getIsCollected() {
        return isCollected;
    }

    public void setIsCollected(short isCollected) {
        this.isCollected = isCollected;
    }

    public short getIsDigged() {
        return isDigged;
    }

    public void setIsDigged(short isDigged) {
        this.isDigged = isDigged;
    }

	/**
	 * logoPic is a string kept apart from articleImg; nothing in this class links or syncs the
	 * two.
	 */
	public String getLogoPic() {
		return logoPic;
	}

	public void setLogoPic(String logoPic) {
		this.logoPic = logoPic;
	}
}

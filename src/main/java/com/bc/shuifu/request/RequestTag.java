package com.bc.shuifu.request;

/**
 * 请求的tag
 */
public class RequestTag {
	/**
	 * 会员登录
	 */
	public static final String MEMBER_LOGIN = "MEMBER_LOGIN";
	/**
	 * 会员自己信息
	 */
	public static final String MEMBER_OWN_INFO = "MEMBER_OWN_INFO";
	/**
	 * 第三方会员注册
	 */
	public static final String MEMBER_THIRD_REGISTER = "MEMBER_THIRD_REGISTER";
	/**
	 * 第三方会员登录
	 */
	public static final String MEMBER_THIRD_LOGIN = "MEMBER_THIRD_LOGIN";
	/**
	 * 会员注册
	 */
	public static final String MEMBER_REGISTER = "MEMBER_REGISTER";
	/**
	 * 发送给一个人，进入会话
	 */
	public static final String MEMBER_SEND_FOR_CHAT = "MEMBER_SEND_FOR_CHAT";
	/**
	 * 会员设备信息上传
	 */
	public static final String MEMBER_DEVICE_INFO = "MEMBER_DEVICE_INFO";
	/**
	 * 修改个人头像
	 */
	public static final String MODIFY_PORTRAIT = "MODIFY_PORTRAIT";
	/**
	 * 修改性别
	 */
	public static final String MODIFY_GENDER = "MODIFY_GENDER";
	/**
	 * 修改手机号
	 */
	public static final String MODIFY_MOBILE = "MODIFY_MOBILE";
	/**
	 * 修改公司
	 */
	public static final String MODIFY_COMPANY = "MODIFY_COMPANY";
	/**
	 * 修改所在地
	 */
	public static final String MODIFY_LOCATION = "MODIFY_LOCATION";
	/**
	 * 修改mail地址
	 */
	public static final String MODIFY_EMAIL = "MODIFY_EMAIL";
	/**
	 * 修改个人介绍
	 */
	public static final String MODIFY_INTRODUCE = "MODIFY_INTRODUCE";
	/**
	 * 修改个人昵称
	 */
	public static final String MODIFY_NICKNAME = "MODIFY_NICKNAME";
	/**
	 * 修改个人id号
	 */
	public static final String MODIFY_ID = "MODIFY_ID";
	/**
	 * 修改个人经营范围
	 */
	public static final String MODIFY_WATER = "MODIFY_WATER";
	/**
	 * 修改个人资源
	 */
	public static final String MODIFY_RESOURCE = "MODIFY_RESOURCE";
	/**
	 * 添加个人提供服务
	 */
	public static final String MODIFY_ADD_INSTRUCTION = "MODIFY_ADD_INSTRUCTION";
	/**
	 * 修改开通认证
	 */
	public static final String MODIFY_AUTH_ADD = "MODIFY_AUTH_ADD";
	/**
	 * 修改认证状态
	 */
	public static final String MODIFY_AUTH_STATE = "MODIFY_AUTH_STATE";
	/**
	 * 修改个人投诉建议
	 */
	public static final String MODIFY_ADVICE = "MODIFY_ADVICE";
	/**
	 * 删除个人工具
	 */
	public static final String DELETE_MY_TOOLS = "DELETE_MY_TOOLS";
	/**
	 * 建立好友关系
	 */
	public static final String FRIEND_CONTACT = "FRIEND_CONTACT";
	/**
	 * 朋友列表
	 */
	public static final String FRIEND_LIST = "FRIEND_LIST";
	/**
	 * 朋友搜索
	 */
	public static final String FRIEND_SEARCH = "FRIEND_SEARCH";
	/**
	 * 朋友扫一扫
	 */
	public static final String FRIEND_SCAN = "FRIEND_SCAN";
	/**
	 * 朋友黑名单
	 */
	public static final String FRIEND_BLACK = "FRIEND_BLACK";
	/**
	 * 删除好友
	 */
	public static final String FRIEND_REMOVE = "FRIEND_REMOVE";
	/**
	 * 我的全部活动
	 */
	public static final String ACTIVE_LIST = "ACTIVE_LIST";
	/**
	 * 发布的活动
	 */
	public static final String MY_SEND_ACTIVITY = "MY_SEND_ACTIVITY";
	/**
	 * 删除自己发布的活动
	 */
	public static final String DELETE_MY_ACTIVITY = "MY_SEND_ACTIVITY";
	/**
	 * 参与的活动
	 */
	public static final String MY_JOIN_ACTIVITY = "MY_JOIN_ACTIVITY";
	/**
	 * 收藏
	 */
	public static final String COLLECTION = "COLLECTION";
	/**
	 * 删除收藏
	 */
	public static final String DELETE_COLLECTION = "DELETE_COLLECTION";
	/**
	 * 我的需求
	 */
	public static final String MY_NEED_ARTICLE = "MY_NEED_ARTICLE";
	/**
	 * 需求文章列表
	 */
	public static final String NEED_ARTICLE = "NEED_ARTICLE";
	/**
	 * 需求列表
	 */
	public static final String NEED_LIST = "NEED_LIST";
	/**
	 * 删除需求文章
	 */
	public static final String DELETE_NEED_ARTICLE = "DELETE_NEED_ARTICLE";
	/**
	 * 我的学习文章
	 */
	public static final String MY_STUDY_ARTICLE = "MY_STUDY_ARTICLE";
	/**
	 * 学习文章列表
	 */
	public static final String STUDY_ARTICLE = "STUDY_ARTICLE";
	/**
	 * 删除学习文章
	 */
	public static final String DELETE_STUDY_ARTICLE = "DELETE_STUDY_ARTICLE";
	/**
	 * 购买学习文章
	 */
	public static final String STUDY_ARTICLE_PAY = "STUDY_ARTICLE_PAY";
	/**
	 * 推送文章预览
	 */
	public static final String PUSH_ARTICLE_VIEW = "PUSH_ARTICLE_VIEW";
	/**
	 * 推送文章页面列表
	 */
	public static final String PUSH_ARTICLE_LIST = "PUSH_ARTICLE_LIST";
	/**
	 * 点击托管的存储文件列表
	 */
	public static final String FILE_LIST = "FILE_LIST";
	/**
	 * 文件上传
	 */
	public static final String FILE_UPLOAD = "FILE_UPLOAD";
	/**
	 * 消息查找
	 */
	public static final String FIND_MESSAGE = "FIND_MESSAGE";
	/**
	 * 清空消息查找
	 */
	public static final String FIND_CLEAR_MESSAGE = "FIND_CLEAR_MESSAGE";
	/**
	 * 群组添加
	 */
	public static final String GROUP_ADD = "GROUP_ADD";
	/**
	 * 群组列表
	 */
	public static final String GROUP_LIST = "GROUP_LIST";
	/**
	 * 群组成员列表
	 */
	public static final String GROUP_LIST_MEMBER = "GROUP_LIST_MEMBER";
	/**
	 * 群组添加成员
	 */
	public static final String GROUP_ADD_MEMBER = "GROUP_ADD_MEMBER";
	/**
	 * 群组删除成员
	 */
	public static final String GROUP_DEL_MEMBER = "GROUP_DEL_MEMBER";
	/**
	 * 群组信息
	 */
	public static final String GROUP_INFO = "GROUP_INFO";
	/**
	 * 退出群组
	 */
	public static final String GROUP_EXIT = "GROUP_EXIT";
	/**
	 * 群组名称
	 */
	public static final String GROUP_NAME = "GROUP_NAME";
	/**
	 * 企业列表
	 */
	public static final String ENTERPRISE_BUSINESS = "ENTERPRISE_BUSINESS";
	/**
	 * 企业联系人列表
	 */
	public static final String ENTERPRISE_FIRM_CONTACT_LIST = "ENTERPRISE_FIRM_CONTACT_LIST";
	/**
	 * 企业好友列表
	 */
	public static final String ENTERPRISE_FRIENDS_LIST = "ENTERPRISE_FRIENDS_LIST";
	/**
	 * 企业友邻列表
	 */
	public static final String ENTERPRISE_FIRM_LIST = "ENTERPRISE_FIRM_LIST";
	/**
	 * 工具推荐列表
	 */
	public static final String UTILS_LIST = "UTILS_LIST";
	/**
	 * 广告列表
	 */
	public static final String ADVERTISEMENT = "ADVERTISEMENT";
	/**
	 * 企业信息
	 */
	public static final String ENTERPRISE_INFO = "ENTERPRISE_INFO";
	/**
	 * 企业搜索
	 */
	public static final String ENTERPRISE_SEARCH = "ENTERPRISE_SEARCH";
	/**
	 * 企业或者个人举报
	 */
	public static final String REPORT = "REPORT";
	/**
	 * 企业修改短信提醒
	 */
	public static final String ENTERPRISE_SMS = "ENTERPRISE_SMS";
	/**
	 * 企业修改语音提醒
	 */
	public static final String ENTERPRISE_VOICE = "ENTERPRISE_VOICE";
	/**
	 * 个人修改短信提醒
	 */
	public static final String MEMBER_MODIFY_SMS = "MEMBER_MODIFY_SMS";
	/**
	 * 个人修改语音提醒
	 */
	public static final String MEMBER_MODIFY_VOICE = "MEMBER_MODIFY_VOICE";
	/**
	 * 语音绑定电话号码
	 */
	public static final String BINDING_THIRD_VOICE = "BINDING_THIRD_VOICE";
	/**
	 * 个人语音注册
	 */
	public static final String MEMBER_REGISTER_VOICE = "MEMBER_REGISTER_VOICE";
	/**
	 * 短信绑定电话号码
	 */
	public static final String BINDING_THIRD_SMS = "BINDING_THIRD_SMS";
	/**
	 * 个人短信注册
	 */
	public static final String MEMBER_REGISTER_SMS = "MEMBER_REGISTER_SMS";
	/**
	 * 权限屏蔽------不让对方看
	 */
	public static final String SETTING_FORBIDDEN = "SETTING_FORBIDDEN";
	/**
	 * 权限屏蔽--------------屏蔽对方动态
	 */
	public static final String SETTING_IGNORE_NOT_lOOK = "SETTING_IGNORE_NOT_lOOK";
	/**
	 * 权限屏蔽--------------屏蔽对方动态
	 */
	public static final String SETTING_IGNORE_NOT_LOOK = "SETTING_IGNORE_NOT_LOOK";
	/**
	 * 申请成为好友验证
	 */
	public static final String SETTING_ISFRIENDVERIFY = "SETTING_ISFRIENDVERIFY";
	/**
	 * 是否惊动联系人
	 */
	public static final String SETTING_MINDOORSILL = "SETTING_MINDOORSILL";
	/**
	 * 获取交易流水号
	 */
	public static final String GET_TRANO = "GET_TRANO";
	/**
	 * 添加订单
	 */
	public static final String ADD_ORDER = "ADD_ORDER";
	/**
	 * 钱包提示
	 */
	public static final String WALLET_MESSAGE = "WALLET_MESSAGE";
	/**
	 * 钱包支付限额
	 */
	public static final String WALLET_PAY_LIMIT = "WALLET_PAY_LIMIT";
	/**
	 * 钱包设置密码
	 */
	public static final String WALLET_SET_PWD = "WALLET_SET_PWD";
	/**
	 * 发送钱包红包
	 */
	public static final String WALLET_SEND_PAPER = "WALLET_SEND_PAPER";
	/**
	 * 拆红包获取红包
	 */
	public static final String WALLET_GET_PAPER = "WALLET_GET_PAPER";
	/**
	 * 红包
	 */
	public static final String WALLET_SEND_RED_PAPER = "WALLET_SEND_RED_PAPER";
	/**
	 * 设置开通钱包
	 */
	public static final String WALLET_OPEN = "WALLET_OPEN";
	/**
	 * 钱包账户
	 */
	public static final String WALLET_ACCOUNT = "WALLET_ACCOUNT";
	/**
	 * 钱包账户流水
	 */
	public static final String WALLET_ACCOUNT_FLOWS = "WALLET_ACCOUNT_FLOWS";
	/**
	 * 钱包详情
	 */
	public static final String WALLET_DETAILS = "WALLET_DETAILS";
	/**
	 * 提现
	 */
	public static final String WALLET_WITHDRAW_CASH = "WALLET_WITHDRAW_CASH";
	/**
	 * 资金申请
	 */
	public static final String WALLET_DEPOSIT_APPLY = "WALLET_DEPOSIT_APPLY";
	/**
	 * 权限不让对方看
	 */
	public static final String FRIEND_FORBIDDEN = "FRIEND_FORBIDDEN";
	/**
	 * 修改不让对方看
	 */
	public static final String SETTING_FORBIDDEN_ADD = "SETTING_FORBIDDEN_ADD";
	/**
	 * 删除不让对方看
	 */
	public static final String SETTING_FORBIDDEN_DEL = "SETTING_FORBIDDEN_DEL";
	/**
	 * 某个企业不让看
	 */
	public static final String SETTING_FORBIDDEN_NOT_LET_SEE = "SETTING_FORBIDDEN_NOT_LET_SEE";
	/**
	 * 添加屏蔽
	 */
	public static final String SETTING_IGNORE_ADD = "SETTING_IGNORE_ADD";
	/**
	 * 删除屏蔽
	 */
	public static final String SETTING_IGNORE_DEL = "SETTING_IGNORE_DEL";
	/**
	 * 修改密码
	 */
	public static final String SETTING_CHANGE_PWD = "SETTING_CHANGE_PWD";
	/**
	 * 新的好友请求列表
	 */
	public static final String FRIEND_NEW_FRIEND = "FRIEND_NEW_FRIEND";
	/**
	 * 同意好友请求
	 */
	public static final String FRIEND_AGREE = "FRIEND_AGREE";
	/**
	 * 忽略好友请求
	 */
	public static final String FRIEND_IGNORE = "FRIEND_IGNORE";
	/**
	 * 移出黑名单
	 */
	public static final String FRIEND_BLACK_REMOVE = "FRIEND_BLACK_REMOVE";
	/**
	 * 好友备注
	 */
	public static final String FRIEND_REMARK = "FRIEND_REMARK";
	/**
	 * 添加动态内容
	 */
	public static final String CONTENT_ADD = "CONTENT_ADD";
	/**
	 * 动态内容列表
	 */
	public static final String CONTENT_LIST = "CONTENT_LIST";
	/**
	 * 动态内容评论列表
	 */
	public static final String ESSAY_LIST = "ESSAY_LIST";
	/**
	 * 内容详情
	 */
	public static final String CONTENT_VIEW = "CONTENT_VIEW";
	/**
	 * 添加评论
	 */
	public static final String CONTENT_ADD_COMMENT = "CONTENT_ADD_COMMENT";
	/**
	 * 内容删除
	 */
	public static final String CONTENT_DEL = "CONTENT_DEL";
	/**
	 * 删除评论
	 */
	public static final String CONTENT_DELETE_COMMENT = "CONTENT_DELETE_COMMENT";
	/**
	 * 个人公司注册
	 */
	public static final String ENTERPRISE_REGISTER = "ENTERPRISE_REGISTER";
	/**
	 * 企业提交
	 */
	public static final String ENTERPRISE_COMMIT = "ENTERPRISE_COMMIT";
	/**
	 * 个人扫描登陆web
	 */
	public static final String WEB_LOGIN = "WEB_LOGIN";
	/**
	 * 已审文章
	 */
	public static final String EXAMINE_ARTICLE = "EXAMINE_ARTICLE";
	/**
	 * 产品列表
	 */
	public static final String PRODUCT_LIST = "PRODUCT_LIST";
	/**
	 * 全部产品列表
	 */
	public static final String PRODUCT__ALL_LIST = "PRODUCT__ALL_LIST";
	/**
	 * 产品详情
	 */
	public static final String PRODUCT_CONTENT = "PRODUCT_CONTENT";
	/**
	 * 企业关注
	 */
	public static final String ENTERPRISE_FOLLOW = "ENTERPRISE_FOLLOW";
	/**
	 * 企业取关
	 */
	public static final String ENTERPRISE_NOT_FOLLOW = "ENTERPRISE_NOT_FOLLOW";
	/**
	 * 添加历史水晶
	 */
	public static final String CONTENT_REWARD = "CONTENT_REWARD";
	/**
	 * 背景水晶成员列表
	 */
	public static final String CONTENT_BG = "CONTENT_BG";
	/**
	 * 历史水晶成员列表
	 */
	public static final String CONTENT_HISTORY = "CONTENT_HISTORY";
	/**
	 * 点赞
	 */
	public static final String CONTENT_DIGG = "CONTENT_DIGG";
	/**
	 * 取消点赞
	 */
	public static final String CONTENT_DIGG_CANCEL = "CONTENT_DIGG_CANCEL";
	/**
	 * 收藏
	 */
	public static final String CONTENT_COLLECT = "CONTENT_COLLECT";
	/**
	 * 取消收藏
	 */
	public static final String CONTENT_NOT_COLLECT = "CONTENT_NOT_COLLECT";
	/**
	 * 企业朋友的地理位置信息
	 */
	public static final String LOCATION_INFO = "LOCATION_INFO";
	/**
	 * 工具推荐文章
	 */
	public static final String	TOOL_ARTICLE = "TOOL_ARTICLE";
	/**
	 * 活动推荐文章
	 */
	public static final String ACTIVITY_ARTICLE = "ACTIVITY_ARTICLE";
	/**
	 * 企业二维码
	 */
	public static final String	ENTERPRISE_QR_CODE = "ENTERPRISE_QR_CODE";
	/**
	 * 修改企业介绍
	 */
	public static final String	ENTERPRISE_INTRODUCE = "ENTERPRISE_INTRODUCE";
	/**
	 * 修改企业id
	 */
	public static final String	ENTERPRISE_ID = "ENTERPRISE_ID";
	/**
	 * 修改企业名称
	 */
	public static final String	ENTERPRISE_NAME = "ENTERPRISE_NAME";
	/**
	 * 修改企业logo
	 */
	public static final String	ENTERPRISE_LOGO = "ENTERPRISE_LOGO";
	/**
	 * 会员重置密码
	 */
	public static final String	MEMBER_RESET_PWD = "MEMBER_RESET_PWD";
	/**
	 * 会员重置密码获取语音验证码
	 */
	public static final String	MEMBER_RESET_VOICE = "MEMBER_RESET_VOICE";
	/**
	 * 会员重置密码获取短信验证码
	 */
	public static final String	MEMBER_RESET_SMS = "MEMBER_RESET_SMS";
	/**
	 * 企业所在地
	 */
	public static final String	ENTERPRISE_LOCATION = "ENTERPRISE_LOCATION";
}

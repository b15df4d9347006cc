/*
 * Collects the app's shared constants: platform app ids, server endpoint URLs, broadcast action
 * strings, local cache file paths and one mutable flag. Most endpoints are built at class
 * initialization by appending a method name to HTTP_HEAD or HTTP_HEAD_TO_DL, so changing a base
 * string moves every URL built on it. The login, push and stats URLs are full literals and follow
 * neither base. The two cache paths call Tools.getSDPath when the class is first loaded and keep
 * that result for the life of the process.
 */
package com.drarivik.aroundfood.config;

import com.drarivik.aroundfood.tools.Tools;

/**
 * 公用常量
 *
 */
public class Constant {
	
	public static final String APP_ID = "YOUR_WECHAT_APP_ID"; // 替换为用户申请的微信APPID
	
	/**
	 * QQ app id, held apart from the WeChat APP_ID above.
	 */
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	
	public static final String APP_KEY = "YOUR_APP_KEY";

	/**
	 * 手机端数据接口头
	 */
	public static final String HTTP_HEAD = "http://m.group.example/app/api/";

	/**
	 * 获取城市列表
	 */
	public static final String ALL_CITY = HTTP_HEAD + "getCityList";

	/**
	 * 全部城市热门城市
	 */
	public static final String CITY_HOT = HTTP_HEAD + "getCityHot";

	/**
	 * 首页获取美食分类
	 */
	public static final String ALL_FOOD_TYPE = HTTP_HEAD + "getCate";

	/**
	 * 获取附近外卖分类接口
	 */
	public static final String ALL_SELLER_NEARBY_TYPE = HTTP_HEAD
			+ "getNearestSellerProductsList";

	/**
	 * 获取商家信息菜品列表
	 */
	public static final String ALL_GOODS_TYPE = HTTP_HEAD + "getInfoList";

	/**
	 * 商家获取地图
	 */
	public static final String ALL_SHOP_MAP = HTTP_HEAD + "getInfoMap";

	/**
	 * 获取城市下的区域列表
	 */
	public static final String ALL_AREA_Business = HTTP_HEAD
			+ "getAreaAndHotBusiness";

	/**
	 * 美食详情
	 */
	public static final String ALL_GOODS_DETAIL = HTTP_HEAD + "getdetailinfo";

	/**
	 * 根据选择的各个条件搜搜结果列表
	 */
	public static final String ALL_SEARCH_RESULT = HTTP_HEAD + "getSearchList";

	/**
	 * 城市搜索关键字获取
	 */
	public static final String ALL_CITY_KEYWORD = HTTP_HEAD
			+ "getHotSearchWord";

	/**
	 * 智能排序
	 */
	public static final String ALL_GOODS_INTELLIGENCE_TYPE = HTTP_HEAD
			+ "getSmartInfoList";

	/**
	 * 浏览记录
	 */
	public static final String ALL_BROWSE_HISTORY = HTTP_HEAD
			+ "getHistoryList";
	
	/**
	 * 收藏店铺列表
	 */
	public static final String SHOP_COLLECTION_LIST = HTTP_HEAD
			+ "getFavoritesAction";

	/**
	 * 收藏店铺添加
	 */
	public static final String SHOP_COLLECTION_ADD = HTTP_HEAD
			+ "addFavoritesAction";

	/**
	 * 收藏店铺删除
	 */
	public static final String SHOP_COLLECTION_CANCEL = HTTP_HEAD
			+ "cancelFavoritesAction";

	/**
	 * 意见反馈接口
	 */
	public static final String SETTING_FEEDBACK = HTTP_HEAD + "feedBack";
	
	/**
	 * 订单列表
	 */
	public static final String SHOP_ORDER_LIST = HTTP_HEAD + "getOrderList";

	/**
	 * 请求头
	 */
	public static final String HTTP_HEAD_TO_DL = "http://api.store.example/";

	/**
	 * 更新接口
	 */
	public static final String SETTING_APP_UPDATE = HTTP_HEAD_TO_DL
			+ "update/check_new_version.json?";

	/**
	 * 头广告
	 */
	public static final String ALL_HEAD_ADIMAGE = HTTP_HEAD_TO_DL
			+ "slide/get_picture.json?";
	
	/**
	 * 帮助页面
	 */
	public static final String HELP_URL = HTTP_HEAD_TO_DL + "help.html";

	/**
	 * 登陆接口
	 */
	public static final String URL_LOGIN = "https://api.store.example/platform_account/register";
	
	/**
	 * 登录或退出的广播
	 */
	public static final String LOGIN_OR_EXIT = "com.drarivik.aroundfood.login_exit";

	/**
	 * 手机端设备信息报告接口
	 */
	public static final String SETTING_APP_REPORT = "http://push.example/rpc/report/a_device";

	/**
	 * push消息回执接口
	 */
	public static final String SETTING_APP_CALL_BACK_TASK = "http://push.example/rpc/callback/task";

	/**
	 * 安装日志接口
	 */
	public static final String SETTING_APP_INSTALL_REPORT = HTTP_HEAD
			+ "InstallReporting";

	

	/**
	 * 启动App日志上报
	 */
	public static final String START_V5_APP_REPORT = "http://stats.example/start/?";
	/**
	 * 周期性上报App数据
	 */
	public static final String START_V5_APP_POST_DATA = "http://stats.example/data/?null=null";
	
	/**
	 * Concatenation turns a null from Tools.getSDPath into the text null, so this string is never
	 * null itself; PublicApplication only uses it after checking getSDPath. With a root of /sdcard
	 * the path ends in /Android/data/com.drarivik.aroundfood/cache/all_city_list.
	 */
	public static final String SD_PATH = Tools.getSDPath() + "/" + "Android" + "/" + "data" 
			+ "/" + "com.drarivik.aroundfood" + "/" + "cache" + "/" + "all_city_list";
	
	/**
	 * Same directory as SD_PATH, with the file name all_city_hot_list.
	 */
	public static final String SD_PATH_CITY_HOT = Tools.getSDPath() + "/" + "Android" + "/" + "data" 
			+ "/" + "com.drarivik.aroundfood" + "/" + "cache" + "/" + "all_city_hot_list";
	
	
	public final static String PUSH_SETTING_ONOFF_ACTION = "com.drarivik.aroundfood.service.action";

	/**
	 * 是否是推送应用
	 */
	public static boolean isGoPush = false;
	

	/*
	 * 登陆授权后，返回指定的RedirectUrl
	 */
	public final static String REDIRECT_URL = "http://www.group.example";
	/**
	 * Comma-separated scope list with no spaces, joined at compile time into one string.
	 */
	public final static String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
	
	/**
	 * 首页广播
	 */
	public final static String MENU_GO_HOME = "com.drarivik.aroundfood.activity.HomeFragment";
	/**
	 * Extends MENU_GO_HOME with a .switch_city suffix, so the two stay distinct actions.
	 */
	public final static String MENU_GO_HOME_SWITCH_CITY = "com.drarivik.aroundfood.activity.HomeFragment.switch_city";

	/**
	 * Each MAIN_ action has a different final segment, so a receiver registered for one action
	 * does not get broadcasts sent with another.
	 */
	public final static String MAIN_AREA_GET_ACTION = "com.drarivik.aroundfood.main.area";
	public final static String MAIN_BUSINESS_GET_ACTION = "com.drarivik.aroundfood.main.business";
	public final static String MAIN_DISH_GET_ACTION = "com.drarivik.aroundfood.main.dish";
	public final static String MAIN_SORT_GET_ACTION = "com.drarivik.aroundfood.main.sort";
	public final static String MAIN_WORKLUNCH_GET_ACTION = "com.drarivik.aroundfood.main.work_lunch";
	/**
	 * The RESULT_ group repeats area, business, dish and sort under a result segment, keeping them
	 * apart from the MAIN_ actions of the same kind.
	 */
	public final static String RESULT_AREA_GET_ACTION = "com.drarivik.aroundfood.result.area";
	public final static String RESULT_BUSINESS_GET_ACTION = "com.drarivik.aroundfood.result.business";
	public final static String RESULT_DISH_GET_ACTION = "com.drarivik.aroundfood.result.dish";
	public final static String RESULT_SORT_GET_ACTION = "com.drarivik.aroundfood.result.sort";
	/**
	 * The map group has only a dish action.
	 */
	public final static String MAP_DISH_GET_ACTION = "com.drarivik.aroundfood.map.dish";
	
	/**
	 * 工作餐列表
	 */
	public static final String ALL_WORK_GOODS_TYPE = HTTP_HEAD + "getSpecialList";

}

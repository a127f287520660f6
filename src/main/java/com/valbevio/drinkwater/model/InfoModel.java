/*
 * Holds the user's profile, plan, sign-in, VIP and balance data as public fields with bean
 * accessors, plus one static current-user reference shared by all callers in the process. getUser
 * reloads that reference from Database and setUser replaces it, so isLogin reflects whichever of
 * the two ran last, while hasLogin checks a single instance. cal derives the target from
 * planIndex, sex and weight through Constants.plan_volume, so those three must be set before
 * calling it. copyValue overwrites a fixed subset of fields from another instance, and toString
 * renders the whole bean as JSON with fastjson.
 */
package com.valbevio.drinkwater.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.database.Database;

import java.util.List;

public class InfoModel {

	//缓存的用户
	private static InfoModel mCacheUser;

	/**
	 * Current user shared by every caller of the static methods; it is null until getUser or
	 * setUser runs, and isLogin reads only this reference.
	 */
	private static InfoModel mUser;
	
	public String tips;
	public String userId;
	public String address; //地址
	public int id;
	public String name; 
	public int sex;
	public String channel;
	public String nickname;
	public String chartName;
	public String chartHeadImg;
	
	public int height; // 身高
	public int weight; // 体重
	public int target; // 喝水目标
	
	public String wakeupTime; // 起床时间
	public String restTime;
	
	public String headImg; // 头像
	public String birthday; // 生日
	public String career; // 职业
	public String mobile; // 手机号

	public int loginType;
	
	public float reward;//广告奖励
	public float balance; //余额
	public float total_mount;//累计金额
	
	public int remindSper;
	public int isFirstDrink; // 首次喝水
	public int planIndex; // 计划
	/**
	 * 1 marks a VIP; isVip() treats every other value, including 0 and 2, as not VIP.
	 */
	public int isVip; // 是否vip
	public String vipEndDate;

	public int expLevel;   // 经验等级
	public int expValue;	// 经验值
	public int totalSign;	// 总签到
	public int continueSign; // 连续签到
	public String remindText;
	public int action;
	public int showId;
	public int hasSign;
	public int continueRemind;//连续提醒多少次

	public String chartRelation;

	/* 提现明细*/
	List<GetCashRecord> cashRecords;
	/**
	 * These two lists are package-private, unlike the other fields, so outside code reaches them
	 * only through their getters and setters; both stay null until set.
	 */
	List<AdCashRecord> adRecords;

	public String getVipEndDate() {
		return vipEndDate;
	}

	public void setVipEndDate(String vipEndDate) {
		this.vipEndDate = vipEndDate;
	}

	public String getChartRelation() {
		return chartRelation;
	}

	public void setChartRelation(String chartRelation) {
		this.chartRelation = chartRelation;
	}

	public String getChartName() {
		return chartName;
	}

	public void setChartName(String chartName) {
		this.chartName = chartName;
	}

	public String getChartHeadImg() {
		return chartHeadImg;
	}

	public void setChartHeadImg(String chartHeadImg) {
		this.chartHeadImg = chartHeadImg;
	}

	public int getContinueRemind() {
		return continueRemind;
	}

	public void setContinueRemind(int continueRemind) {
		this.continueRemind = continueRemind;
	}

	public int getPlanIndex() {
		return planIndex;
	}

	public int getRemindSper() {
		return remindSper;
	}

	public void setRemindSper(int remindSper) {
		this.remindSper = remindSper;
	}

	public int getHasSign() {
		return hasSign;
	}

	public void setHasSign(int hasSign) {
		this.hasSign = hasSign;
	}

	public int getShowId() {
		return showId;
	}

	public void setShowId(int showId) {
		this.showId = showId;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getRemindText() {
		return remindText;
	}

	public void setRemindText(String remindText) {
		this.remindText = remindText;
	}

	public int getContinueSign() {
		return continueSign;
	}

	public void setContinueSign(int continueSign) {
		this.continueSign = continueSign;
	}

	public int getTotalSign() {
		return totalSign;
	}

	public void setTotalSign(int totalSign) {
		this.totalSign = totalSign;
	}

	public int getExpValue() {
		return expValue;
	}

	public void setExpValue(int expValue) {
		this.expValue = expValue;
	}

	public int getExpLevel() {
		return expLevel;
	}

	public void setExpLevel(int expLevel) {
		this.expLevel = expLevel;
	}

	public int getIsVip() {
		return isVip;
	}
	/**
	 * Boolean view of the int flag: true only when it is exactly 1.
	 */
	public boolean isVip(){
		return isVip == 1;
	}

	public void setIsVip(int isVip) {
		this.isVip = isVip;
	}

	public void setPlanIndex(int planIndex) {
		this.planIndex = planIndex;
	}

	public int getIsFirstDrink() {
		return isFirstDrink;
	}

	public void setIsFirstDrink(int isFirstDrink) {
		this.isFirstDrink = isFirstDrink;
	}

	public float getTotal_mount() {
		return total_mount;
	}

	public void setTotal_mount(float total_mount) {
		this.total_mount = total_mount;
	}

	public List<GetCashRecord> getCashRecords() {
		return cashRecords;
	}

	public void setCashRecords(List<GetCashRecord> cashRecords) {
		this.cashRecords = cashRecords;
	}

	public void setReward(float reward) {
		this.reward = reward;
	}

	public float getBalance() {
		return balance;
	}

	public void setBalance(float balance) {
		this.balance = balance;
	}

	public List<AdCashRecord> getAdRecords() {
		return adRecords;
	}

	public void setAdRecords(List<AdCashRecord> adRecords) {
		this.adRecords = adRecords;
	}

	public float getReward() {
		return reward;
	}

	/**
	 * Overload for int input; the value widens into the same float field as setReward(float), so
	 * either call replaces the previous reward.
	 */
	public void setReward(int reward) {
		this.reward = reward;
	}

	public int getLoginType() {
		return loginType;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	
	public String getCareer() {
		return career;
	}

	public void setCareer(String career) {
		this.career = career;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Checks the static current user, not this instance. It is false before any getUser or setUser
	 * call, after setUser(null), and when the stored user's userId is null or empty.
	 */
	public static boolean isLogin(){
		return mUser != null && !TextUtils.isEmpty(mUser.userId);
	}
	
	/**
	 * Reloads from Database on every call and overwrites the static current user with the result,
	 * so a user passed earlier to setUser is dropped; if the database returns null, isLogin
	 * becomes false.
	 */
	public static InfoModel getUser(Context context) {
		mUser = Database.getInstance(context).getUserInfo();
		return mUser;
	}
	
	/**
	 * Stores the given reference itself as the current user without writing it to Database, so a
	 * later getUser replaces it with the stored record; the context argument is not read.
	 */
	public static void setUser(Context context, InfoModel user) {
		mUser = user;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getWeight() {
		return weight;
	}
	public void setWeight(int weight) {
		this.weight = weight;
	}
	public int getTarget() {
		return target;
	}
	public void setTarget(int target) {
		this.target = target;
	}
	public String getWakeupTime() {
		return wakeupTime;
	}
	public void setWakeupTime(String wakeupTime) {
		this.wakeupTime = wakeupTime;
	}
	public String getRestTime() {
		return restTime;
	}
	public void setRestTime(String restTime) {
		this.restTime = restTime;
	}
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	
	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * 生成计划
	 */
	public void cal(){
		// planIndex packs a plan type in the hundreds and a level in the last two digits, e.g. 302
		// gives type 3 and level 2; a negative planIndex gives negative indexes, and the lookup
		// below throws.
		int type = planIndex / 100;
		int level = planIndex % 100;
		// Types 3 and 4 overwrite the stored sex with 1 before the lookup, so calling cal changes
		// sex on this object for those plans.
		if(type == 3 || type == 4)
			sex = 1;
		// The target is the table entry for sex, type and level multiplied by weight, e.g. an
		// entry of 40 with weight 60 gives 2400. A weight of 0 gives 0, and any index beyond the
		// table's bounds throws ArrayIndexOutOfBoundsException.
		target = Constants.plan_volume[sex][type][level] * weight;
	}

	/**
	 * Column-name strings. Search by constant name rather than by string, since COLUMN_REWARD
	 * holds "ADREWARD" and COLUMN_VTARGET holds "TARGET".
	 */
	public static final String COLUMN_ID = "ID";
	public static final String COLUMN_SHOW_ID = "SHOW_ID";
	public static final String COLUMN_NAME = "NAME";
	public static final String COLUMN_MOBILE = "MOBILE";
	public static final String COLUMN_HEIGHT = "HEIGHT";
	public static final String COLUMN_WEIGHT = "WEIGHT";
	public static final String COLUMN_TOTAL_SIGN = "TOTAL_SIGN";
	public static final String COLUMN_OPEN_ID = "OPEN_ID";
	public static final String COLUMN_TOTAL_MOUNT = "TOTAL_MOUNT";
	public static final String COLUMN_CONTINUE_REMIND = "CONTINUE_REMIND";
	public static final String COLUMN_CONTINUE_SIGN = "CONTINUE_SIGN";
	public static final String COLUMN_SEX = "SEX";
	public static final String COLUMN_VTARGET = "TARGET";
	public static final String COLUMN_WAKEUPTIME = "WAKEUPTIME";
	public static final String COLUMN_RESTTIME = "RESTTIME";
	public static final String COLUMN_USERID = "USERID";
	public static final String COLUMN_BIRTHDAY = "BIRTHDAY";
	public static final String COLUMN_ADDRESS = "ADDRESS";
	public static final String COLUMN_HEADIMG = "HEADIMG";
	public static final String COLUMN_LOGINTYPE = "LOGINTYPE";
	public static final String COLUMN_NICKNAME = "NICKNAME";
	public static final String COLUMN_CAREER = "CAREER";
	public static final String COLUMN_CHANNEL = "CHANNEL";
	public static final String COLUMN_BALANCE = "BALANCE";
	public static final String COLUMN_REWARD = "ADREWARD";
	public static final String COLUMN_TIPS = "TIPS";
	public static final String COLUMN_EXP_LEVEL = "EXP_LEVEL";
	public static final String COLUMN_EXP_VALUE = "EXP_VALUE";
	public static final String COLUMN_PLAN = "PLAN_INDEX";
	public static final String COLUMN_ISVIP = "IS_VIP";
	public static final String COLUMN_REMIND_TEXT = "REMIND_TEXT";
	public static final String COLUMN_CHAT_NAME = "CHAT_NAME";
	public static final String COLUMN_CHAT_HEADIMG = "CHAT_HEADIMG";
	public static final String COLUMN_CHAT_RELATION = "CHAT_RELATION";
	public static final String COLUMN_REMIND_SPER = "REMIND_SPER";




	/**
	 * Copies only 13 fields: tips, id, sex, userId, target, address, birthday, headImg, channel,
	 * career, nickname, mobile and planIndex. Height, weight, name, chart data, balances, sign-in
	 * and VIP data keep this instance's values, and a null argument throws NullPointerException.
	 */
	public void copyValue(InfoModel value) {
		this.tips = value.tips;
		this.id = value.id;
		this.sex = value.sex;
		this.userId = value.userId;
		this.target = value.target;
		this.address = value.address;
		this.birthday = value.birthday;
		this.headImg = value.headImg;
		this.channel = value.channel;
		this.career = value.career;
		this.nickname = value.nickname;
		this.mobile = value.mobile;
		this.planIndex = value.planIndex;
	}
	
	@Override
	public String toString() {
		// fastjson builds the text from the public fields and getters, so adding a getter or a
		// public field changes this output.
		return JSONObject.toJSONString(this);
	}

	/**
	 * Checks only this object's userId, independent of the static current user that isLogin reads.
	 */
	public boolean hasLogin() {
		return !TextUtils.isEmpty(this.userId);
	}
}

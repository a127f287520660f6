/*
 * Holds one reminder's schedule, ring, voice and delay settings, together with the owner's userId,
 * channel and device token, as public fields with bean accessors. The four-argument constructor
 * fills the schedule and applies defaults, while the no-argument one leaves every field at its
 * Java default for callers that fill fields one by one. userId, channel and devToken have no
 * matching COLUMN_* string.
 */
package com.valbevio.drinkwater.model;

import java.io.Serializable;

public class RemindModel implements Serializable {

	/**
	 * Fixes the version of the serialized form, so instances written by one build can be read by
	 * another as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -5809782578272943999L;

	/**
	 * Column-name strings. Search by constant name, since COLUMN_ISFADINGTIXIGN holds
	 * "ISFADINGTIXING" and COLUMN_NEXTTANSHUI pairs with the field nextTanShuiTime.
	 */
	public static String COLUMN_ID = "ID";
	public static String COLUMN_NAME = "NAME";
	public static String COLUMN_TIME = "TIME";
	public static String COLUMN_NEXTTIME = "NEXTTIME";
	public static String COLUMN_REPEATMODE = "REPEATMODE";
	public static String COLUMN_RINGTYPE = "RINGTYPE";
	public static String COLUMN_RINGPATH = "RINGPATH";
	public static String COLUMN_REMINDTEXT = "REMINDTEXT";
	public static String COLUMN_VOICETYPE = "VOICETYPE";
	public static String COLUMN_PUTOFFTIME = "PUTOFFTIME";
	public static String COLUMN_ISVOICEOPEN = "ISVOICEOPEN";
	public static String COLUMN_ISOPEN = "ISOPEN";
	public static String COLUMN_ISREPEAT = "ISREPEAT";
	public static String COLUMN_ISFADINGTIXIGN = "ISFADINGTIXING";
	public static String COLUMN_ISTANSHUI = "ISTANSHUI";
	public static String COLUMN_ISPROCESS = "ISPROCESS";
	public static String COLUMN_ISGAMEOPEN = "ISGAMEOPEN";
	public static String COLUMN_NEXTTANSHUI = "NEXTTANSHUI";

	public int id;
	public String name;
	public String time;
	public String nextTime;
	
	public boolean isRepeat;
	public int repeatMode;
	public boolean isOpen;
	
	public int ringType;
	public String ringPath;
	
	public String remindText;
	public boolean isVoiceOpen;
	public int voiceType;	
	public int putOffTime;
	public boolean isGameOpen;
	
	public boolean isTanShui;
	public boolean isProcess;
	
	public String nextTanShuiTime;
	

	public String userId;
	public String channel;
	public String devToken;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getNextTime() {
		return nextTime;
	}

	public void setNextTime(String nextTime) {
		this.nextTime = nextTime;
	}

	public boolean isRepeat() {
		return isRepeat;
	}

	public void setRepeat(boolean isRepeat) {
		this.isRepeat = isRepeat;
	}

	public int getRepeatMode() {
		return repeatMode;
	}

	public void setRepeatMode(int repeatMode) {
		this.repeatMode = repeatMode;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public int getRingType() {
		return ringType;
	}

	public void setRingType(int ringType) {
		this.ringType = ringType;
	}

	public String getRingPath() {
		return ringPath;
	}

	public void setRingPath(String ringPath) {
		this.ringPath = ringPath;
	}

	public String getRemindText() {
		return remindText;
	}

	public void setRemindText(String remindText) {
		this.remindText = remindText;
	}

	public boolean isVoiceOpen() {
		return isVoiceOpen;
	}

	public void setVoiceOpen(boolean isVoiceOpen) {
		this.isVoiceOpen = isVoiceOpen;
	}

	public int getVoiceType() {
		return voiceType;
	}

	public void setVoiceType(int voiceType) {
		this.voiceType = voiceType;
	}

	public int getPutOffTime() {
		return putOffTime;
	}

	public void setPutOffTime(int putOffTime) {
		this.putOffTime = putOffTime;
	}

	public boolean isGameOpen() {
		return isGameOpen;
	}

	public void setGameOpen(boolean isGameOpen) {
		this.isGameOpen = isGameOpen;
	}

	public boolean isTanShui() {
		return isTanShui;
	}

	public void setTanShui(boolean isTanShui) {
		this.isTanShui = isTanShui;
	}

	public boolean isProcess() {
		return isProcess;
	}

	public void setProcess(boolean isProcess) {
		this.isProcess = isProcess;
	}

	public String getNextTanShuiTime() {
		return nextTanShuiTime;
	}

	public void setNextTanShuiTime(String nextTanShuiTime) {
		this.nextTanShuiTime = nextTanShuiTime;
	}

	/**
	 * Sets the name, time and repeat settings and applies the defaults below. nextTime, the ring,
	 * voice, game and account fields stay at Java defaults, null, 0 or false.
	 */
	public RemindModel(String name, String time, boolean isRepeat, int repeatMode) {
		super();
		this.name = name;
		this.time = time;

		this.isRepeat = isRepeat;
		this.repeatMode = repeatMode;
		
		// The no-argument constructor does not apply these defaults: there putOffTime stays 0 and
		// isOpen stays false, so a reminder built that way starts closed.
		this.putOffTime = 300000;
		isTanShui = false;
		this.isProcess = false;
		this.isOpen = true;
	}
	
	public RemindModel(){}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public String getDevToken() {
		return devToken;
	}

	public void setDevToken(String devToken) {
		this.devToken = devToken;
	}
	
	@Override
	public String toString() {
		// Prints nextTime, not time, so a reminder whose nextTime is unset shows e.g. "id = 3,time
		// = null".
		return "id = " + id + ",time = " + nextTime;
	}
}

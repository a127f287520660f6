/*
 * Holds one day's weather as public strings, all null until assigned. toString joins six of them
 * into a labelled summary and prints null for any that are unset.
 */
package com.valbevio.drinkwater.model;

public class WeathModel {

	
	public String high;
	public String type;
	public String aqi;
	public String ganmao;
	public String low;
	public String pm25;
	public String notice;	
	public String quality;
	public String fl;
	public String shidu;
	public String sunset;
	public String week;
	public String fx;
	public String wendu;
	public String ymd;
	
	public WeathModel() {
		super();
	}

	@Override
	public String toString() {
		return "空气质量:" + quality
				+ ",当前温度:" + wendu
				+ ",天气:" + type 
				+ "湿度:" + shidu
				+ ",建议:" + ganmao + "，小贴士:" + notice;
	}
}

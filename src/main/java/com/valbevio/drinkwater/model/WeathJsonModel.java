/*
 * Holds one city record as public strings; nothing sets them here.
 */
package com.valbevio.drinkwater.model;

public class WeathJsonModel {

	public String _id;
	public String city_code;
	public String city_name;
	public String id;
	public String pid;
}

/*
 * Serializable name and content pair with a numeric id; the two-argument constructor leaves id at
 * 0.
 */
package com.valbevio.drinkwater.model;

import java.io.Serializable;

public class KnowleageModel implements Serializable{

	private static final long serialVersionUID = -5809782578272943999L;
	public int id;
	public String name;
	
	public String content;
	
	public KnowleageModel(String name, String content) {
		super();
		this.name = name;
		this.content = content;
	}
	
	public KnowleageModel(){}
}

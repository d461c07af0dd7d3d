/*
 * Pairs a numeric id with a name, both fixed at construction.
 */
package com.rentenor.ticket.entity.model;

public final class IdNamePair {

	private long id;
	private String name;

	public IdNamePair(long id, String name) {
		this.id = id;
		this.name = name;
	}

}

/*
 * A plain key/value pair of path strings, filled by PathSwitchConfig from its configs array.
 */
package com.rentenor.ticket.entity.config;

public final class PathPair {
	public String pathKey;
	public String pathValue;
	
	public PathPair(String pathKey,String pathValue){
		this.pathKey = pathKey;
		this.pathValue = pathValue;
	}
}

package com.rentenor.ticket.entity.session;

import com.rentenor.ticket.dispatch.ListenerRegistry.ListenerType;

/**
 * Base for the session entities: it holds the listener type given at construction and an update
 * time that stays 0 until setUpdateTime is called.
 */
public class SessionEntity {
	protected ListenerType session;
	protected long updateTime;

	public SessionEntity(ListenerType session) {
		this.session = session;
	}

	public final long getUpdateTime() {
		return updateTime;
	}

	public final void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public final ListenerType getSession() {
		return session;
	}
}

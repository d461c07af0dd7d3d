package com.rentenor.ticket.entity.session;

import com.rentenor.ticket.dispatch.ListenerRegistry.ListenerType;

/**
 * Session entity holding a listener type and a free-form tag string.
 */
public final class NamedEntity extends SessionEntity {
	public String tag;

	public NamedEntity(ListenerType session, String tag) {
		super(session);

		this.tag = tag;
	}
}

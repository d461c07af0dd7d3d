package com.rentenor.ticket.entity.session;

import com.rentenor.ticket.dispatch.ListenerRegistry.ListenerType;
import com.rentenor.ticket.dispatch.RequestCodes.RequestType;
import com.rentenor.ticket.entity.api.request.common.LogRequest;

/**
 * KeyedEntity for LogRequest items that adds a subtitle string. Equality is inherited, so subtitle
 * plays no part when two instances are compared.
 */
public final class TaggedEntity extends KeyedEntity<LogRequest> {
	public String subtitle;

	public TaggedEntity(RequestType category, LogRequest item, ListenerType session,
			String subtitle) {
		super(category, item, session);
		this.subtitle = subtitle;
	}
}

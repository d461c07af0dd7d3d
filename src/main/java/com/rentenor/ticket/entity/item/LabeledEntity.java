/*
 * Entity holding a display name together with its source event type.
 */
package com.rentenor.ticket.entity.item;

import com.rentenor.ticket.dispatch.EventDispatcher.EventType;

public final class LabeledEntity extends BaseEntity{
	public String name;

    public LabeledEntity(EventType source, String name) {
        super(source);
        this.name = name;
    }
}

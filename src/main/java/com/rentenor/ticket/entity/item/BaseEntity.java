/*
 * Common base for entities: it records the event type of the page an entity came from, fixed at
 * construction, and an update time that stays 0 until it is set.
 */
package com.rentenor.ticket.entity.item;

import com.rentenor.ticket.dispatch.EventDispatcher.EventType;

public class BaseEntity {
    protected long updateTime;
    protected EventType source; // 标识这个实体类来源于哪个页面
    
    public BaseEntity(EventType source) {
        super();
        this.source = source;
    }

    public final long getUpdateTime() {
		return updateTime;
	}

	public final void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public final EventType getSource() {
        return source;
    }
}

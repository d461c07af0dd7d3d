/*
 * Entity wrapping a DownloadInfo reference, created with a null source.
 */
package com.rentenor.ticket.entity.item;

import com.rentenor.ticket.entity.model.DownloadInfo;

public final class ReferenceEntity extends BaseEntity {
	public DownloadInfo reference;
	
	/**
	 * Only source is compared, with two nulls counting as equal; the reference field is ignored.
	 */
	@Override
	public final boolean equals(Object o) {  
		if(o != null && o instanceof ReferenceEntity) {
			ReferenceEntity r = (ReferenceEntity) o;
			if (this.source == null ? r.getSource() == null : this.source.equals(r.getSource()))
				return true;
		}
        return false;
    }
	
	protected ReferenceEntity() {
		super(null);
	}
}

package com.rentenor.ticket.entity.session;

import com.rentenor.ticket.dispatch.ListenerRegistry.ListenerType;
import com.rentenor.ticket.dispatch.RequestCodes.RequestType;
import com.rentenor.ticket.entity.api.request.BaseRequest;

/**
 * Ties a request to its category and listener type so that the same request can be recognised
 * again. Two instances are equal when they are the same object, or when their categories match and
 * the other's serialized request equals this item's toString, ignoring case. The label field is
 * not set here.
 */
public class KeyedEntity<T extends BaseRequest> extends SessionEntity {
	public RequestType category;
	public T item;
	public String label;

	public KeyedEntity(RequestType category, T item, ListenerType session) {
		super(session);

		this.category = category;
		this.item = item;
	}

	@Override
	public boolean equals(Object object) {
		boolean result = false;
		
		if(object instanceof KeyedEntity<?>) {
			if(object == this) {
				result = true;
			} else {
				// Same category and the other's serialized request matches this item
				boolean sameItem = false;
				// Any exception here, such as a null item on either side, leaves sameItem false,
				// so the entities compare unequal.
				try {
					sameItem = ((KeyedEntity<?>) object).item.toJson()
							.toString().equalsIgnoreCase(item.toString());
				} catch (Exception e) {}

				if (((KeyedEntity<?>) object).category.equals(category)
						&& sameItem) {
					result = true;
				}
			}
		}
		return result;
	}
}

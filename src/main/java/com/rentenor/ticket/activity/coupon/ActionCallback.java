/*
 * Declares callbacks for handing back a list of selected integer ids, for reporting one item's id,
 * flag, mode and selection, and for cancelling.
 */
package com.rentenor.ticket.activity.coupon;

import java.util.ArrayList;

public interface ActionCallback {

	/**
	 * 回填id
	 * @param selectedIds
	 */
	void onIdsSelected(ArrayList<Integer> selectedIds);

	void onItemAction(int passengerId, boolean isDeleteable, int mode, ArrayList selectedIds);

	void onCancel3();
}

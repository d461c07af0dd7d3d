/*
 * Checks that a list of credential groups is non-empty and that every group has at least one rule.
 */
package com.rentenor.ticket.util;

import com.rentenor.ticket.entity.order.CredentialGroup;

import java.util.ArrayList;

public final class EmptyChecker {
    public static boolean allHaveItems(ArrayList<CredentialGroup> itemList) {
        boolean allHaveItems = true;

        // A null or empty list counts as not having items, so the method returns false.
        if (itemList == null || itemList.size() <= 0) {
            return false;
        }

        for (CredentialGroup credentialGroup : itemList) {
            if (credentialGroup.rules == null || credentialGroup.rules.size() == 0) {
                allHaveItems = false;
                break;
            }
        }

        return allHaveItems;
    }
}

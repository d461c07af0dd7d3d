/*
 * Plain holder for an item's id, name, type and enabled state, with ItemKind listing two bit-flag
 * values, 1 and 2.
 */
package com.rentenor.ticket.model;

public final class ItemInfo {
    public int id;
    public String name;
    public int type;
    public boolean enabled;

    public ItemInfo(int id, String name, int type, boolean enabled) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.enabled = enabled;
    }

    public static final class ItemKind {
        public static final int VALUE_ONE = 1;
        public static final int VALUE_TWO = 1 << 1;

        protected ItemKind() {
        }

        private static final int[] VALUES = new int[]{VALUE_ONE, VALUE_TWO};

        /**
         * Returns a clone so callers cannot change the shared VALUES array.
         */
        public static int[] copyValues() {
            return VALUES.clone();
        }
    }
}

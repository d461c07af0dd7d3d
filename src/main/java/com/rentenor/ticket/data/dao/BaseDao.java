/*
 * Base for the data access classes; it only keeps the Context it is given.
 */
package com.rentenor.ticket.data.dao;

import android.content.Context;

/**
 * 有关于SQLite的CRUD，在这里写
 */
public abstract class BaseDao<T> {
    protected Context context;

    public BaseDao(Context context) {
        this.context = context;
    }
}

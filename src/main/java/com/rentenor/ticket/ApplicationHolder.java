package com.rentenor.ticket;

/**
 * Another name for {@link AppContext}: the same static fields.
 */
public class ApplicationHolder extends AppContext {
}

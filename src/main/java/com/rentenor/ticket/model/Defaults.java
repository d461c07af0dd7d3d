/*
 * Final class with no fields or methods; it only declares the type.
 */
package com.rentenor.ticket.model;

public final class Defaults {
}

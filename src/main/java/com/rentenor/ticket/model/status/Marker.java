/*
 * Empty final class with no fields or methods.
 */
package com.rentenor.ticket.model.status;

public final class Marker {
}

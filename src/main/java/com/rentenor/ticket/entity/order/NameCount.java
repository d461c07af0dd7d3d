/*
 * Pairs a name with a count, and both stay publicly mutable after construction.
 */
package com.rentenor.ticket.entity.order;

public final class NameCount {
  public String name;
  public int count;

  public NameCount(String name, int count) {
    this.name = name;
    this.count = count;
  }
}

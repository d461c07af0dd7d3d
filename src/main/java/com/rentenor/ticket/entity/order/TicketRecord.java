/*
 * Plain holder for one record entry with title, content, time, link and read flag, filled by
 * callers.
 */
package com.rentenor.ticket.entity.order;

import java.util.Date;

public final class TicketRecord {
  public long recordId;
  public String title;
  public String content;
  public Date time;
  public String url;
  public boolean read;
}

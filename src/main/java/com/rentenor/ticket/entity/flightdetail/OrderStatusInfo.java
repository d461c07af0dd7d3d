/*
 * Reads an order status and parses its "detail" object into one of six typed fields, chosen by
 * that status. Only the field that matches the status is filled and the others stay null, so a
 * caller must check status to know which field holds data. Nothing is parsed without "status", and
 * without "detail" only status is set.
 */
package com.rentenor.ticket.entity.flightdetail;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.order.OrderDetail;
import com.rentenor.ticket.entity.order.RefundInfo;
import com.rentenor.ticket.entity.order.TicketConfig;
import com.google.gson.JsonObject;

public final class OrderStatusInfo extends BaseResponse {

    public String status;
    public RefundInfo cancelDetail;
    public TicketConfig payedDetail;
    public OrderDetail succeedDetail;
    public BargainOrder failedDetail;
    /**
     * The fully qualified name is required because the single-type import of the order package's
     * OrderDetail shadows this package's OrderDetail within this file.
     */
    public com.rentenor.ticket.entity.flightdetail.OrderDetail stopDetail;
    public TicketSummary prepayFailedDetail;

    public OrderStatusInfo(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseFields(JsonObject json) {
        super.parseFields(json);

        if (json.has("status")) {
            this.status = json.get("status").getAsString();

            // The "detail" object is parsed into the type matching the order status.
            if (json.has("detail")) {
                // Matching uses the upper-cased status, so "succeed" and "SUCCEED" pick the same
                // branch, while an unknown status such as "PENDING" matches no case and leaves
                // every detail field null.
                switch (this.status.toUpperCase()) {
                    case "CANCEL":
                        this.cancelDetail = new RefundInfo(json.getAsJsonObject("detail"));
                        break;

                    // PAYED and PREPAYED share one parser, as do TICKETING and SUCCEED below.
                    case "PAYED":
                    case "PREPAYED":
                        this.payedDetail = new TicketConfig(json.getAsJsonObject("detail"));
                        break;

                    case "TICKETING":
                    case "SUCCEED":
                        this.succeedDetail = new OrderDetail(json.getAsJsonObject("detail"));
                        break;

                    case "FAILED":
                        this.failedDetail = new BargainOrder(json.getAsJsonObject("detail"));
                        break;

                    // STOP is parsed with this package's OrderDetail, unlike SUCCEED, which uses
                    // the imported one.
                    case "STOP":
                        this.stopDetail = new com.rentenor.ticket.entity.flightdetail.OrderDetail(json.getAsJsonObject("detail"));
                        break;
                    case "PREPAY_FAILED":
                        this.prepayFailedDetail = new TicketSummary(json.getAsJsonObject("detail"));
                        break;
                }
            }
        }
    }
}

/*
 * Lets the user pick adult, child and infant counts on three non-cyclic wheels whose ranges come
 * from a passenger limit object. Selecting a value on the adult or child wheel rebuilds the ranges
 * of the other wheels so the combined limits hold, keeping the current choice when it still fits.
 * The confirm button reads the three counts, packs them into a YearMonthDay, sends them to the
 * callback as a DateRangeEvent carrying pickerType, and then dismisses.
 */
package com.rentenor.ticket.activity.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.bigkoo.pickerview.lib.WheelView;
import com.rentenor.ticket.R;
import com.rentenor.ticket.entity.order.TicketOption;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.entity.model.YearMonthDay;

import java.util.ArrayList;
import java.util.List;

public final class PassengerPickerDialog extends BaseSelectDialog<YearMonthDay> {
    public final int pickerType = 9474083;

    private WheelView adultWheel;
    private WheelView childWheel;
    private WheelView infantWheel;

    private TicketOption.PassengerLimit counts;

    public PassengerPickerDialog(Context context, DialogCallback<YearMonthDay> callback, TicketOption.PassengerLimit counts) {
        super(context, callback, R.style.DwfDialogStyle, (byte) 0);
        View v = findViewById(R.id.passenger_picker);
        adultWheel = (WheelView) v.findViewById(R.id.adult);
        childWheel = (WheelView) v.findViewById(R.id.child);
        infantWheel = (WheelView) v.findViewById(R.id.infant);

        this.counts = counts;

        // A non-zero maxAdultsAndChildren caps adults and children together: adults run from 1 to
        // that total and children from 0 to total - 1. When it is 0, maxAdults and maxChildren
        // bound each wheel separately. With a total of 9, adults are 1..9 and children 0..8.
        List<Integer> limitC = buildRange(1, this.counts.maxAdultsAndChildren == 0 ? this.counts.maxAdults : this.counts.maxAdultsAndChildren);
        List<Integer> limitL = buildRange(0, this.counts.maxAdultsAndChildren == 0 ? this.counts.maxChildren : this.counts.maxAdultsAndChildren - 1);
        // A maxInfants of 0 makes the infant cap follow the adult count, starting at 0..1 for the
        // first single adult; the adult listener rebuilds it.
        List<Integer> limitR = buildRange(0, this.counts.maxInfants == 0 ? 1 : this.counts.maxInfants);

        adultWheel.setAdapter(new com.bigkoo.pickerview.a.a_2<>(limitC));
        childWheel.setAdapter(new com.bigkoo.pickerview.a.a_2<>(limitL));
        infantWheel.setAdapter(new com.bigkoo.pickerview.a.a_2<>(limitR));

        adultWheel.setCyclic(false);
        childWheel.setCyclic(false);
        infantWheel.setCyclic(false);

        // Index 0 is 1 adult, 0 children and 0 infants.
        adultWheel.setCurrentItem(0);
        childWheel.setCurrentItem(0);
        infantWheel.setCurrentItem(0);

        adultWheel.setOnItemSelectedListener(new com.bigkoo.pickerview.b.a_2() {
            @Override public void a(int index) {
                int adultCount = (int) adultWheel.getAdapter().a(adultWheel.getCurrentItem());
                // 调整可选范围
                if (PassengerPickerDialog.this.counts.maxAdultsAndChildren > 0) {
                    int currentChildCount = (int) childWheel.getAdapter().a(childWheel.getCurrentItem());
                    int maxChildCount = PassengerPickerDialog.this.counts.maxAdultsAndChildren - adultCount;

                    List<Integer> limitL = buildRange(0, PassengerPickerDialog.this.counts.maxAdultsAndChildren - adultCount);
                    childWheel.setAdapter(new com.bigkoo.pickerview.a.a_2<>(limitL));

                    if (maxChildCount < currentChildCount) {
                        childWheel.setCurrentItem(0);
                    } else {
                        childWheel.setCurrentItem(currentChildCount);
                    }
                }
                // With no fixed infant cap the range becomes 0..adultCount; the old choice is kept
                // only when it is below adultCount, otherwise it resets to 0.
                if (PassengerPickerDialog.this.counts.maxInfants == 0) {
                    int currentInfantCount = (int) infantWheel.getAdapter().a(infantWheel.getCurrentItem());
                    List<Integer> limitR = buildRange(0, adultCount);
                    infantWheel.setAdapter(new com.bigkoo.pickerview.a.a_2<>(limitR));
                    if (currentInfantCount < adultCount) {
                        infantWheel.setCurrentItem(currentInfantCount);
                    } else {
                        infantWheel.setCurrentItem(0);
                    }
                }
            }
        });

        childWheel.setOnItemSelectedListener(new com.bigkoo.pickerview.b.a_2() {
            @Override public void a(int index) {
                if (PassengerPickerDialog.this.counts.maxAdultsAndChildren > 0) {

                    int currentChildCount = (int) childWheel.getAdapter().a(childWheel.getCurrentItem());
                    int currentAdultCount = (int) adultWheel.getAdapter().a(adultWheel.getCurrentItem());
                    int maxAdultCount = PassengerPickerDialog.this.counts.maxAdultsAndChildren - currentChildCount;

                    // Adults are re-ranged to 1..(total - children). This list starts at 1, so
                    // count n sits at index n - 1, and a count that no longer fits resets to 1
                    // adult.
                    List<Integer> limitL = buildRange(1, PassengerPickerDialog.this.counts.maxAdultsAndChildren - currentChildCount);
                    adultWheel.setAdapter(new com.bigkoo.pickerview.a.a_2<>(limitL));

                    if (maxAdultCount < currentAdultCount) {
                        adultWheel.setCurrentItem(0);
                    } else {
                        adultWheel.setCurrentItem(currentAdultCount - 1);
                    }
                }
            }
        });

        Button confirmButton = (Button) findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                final YearMonthDay range = new YearMonthDay();
                // The counts travel in the date fields: day holds adults, month holds children and
                // year holds infants.
                range.day = (int) adultWheel.getAdapter().a(adultWheel.getCurrentItem());
                range.month = (int) childWheel.getAdapter().a(childWheel.getCurrentItem());
                range.year = (int) infantWheel.getAdapter().a(infantWheel.getCurrentItem());
                if (PassengerPickerDialog.this.callback != null) {
                    DateRangeEvent<YearMonthDay> callback = new DateRangeEvent<>("", range, pickerType);
                    PassengerPickerDialog.this.callback.onResult(callback);
                }
                // Dismisses whether or not a callback is set.
                dismiss();
            }
        });
    }

    /**
     * Returns min..max inclusive. The do-while adds min before testing, so a min above max yields
     * just [min]; for example, buildRange(0, -1) is [0].
     */
    private static ArrayList<Integer> buildRange(int min, int max) {
        ArrayList<Integer> data = new ArrayList<Integer>();
        do {
            data.add(min++);
        } while (min <= max);
        return data;
    }

    @Override protected int getLayoutId() {
        return R.layout.dialog_official_passenger_type_number;
    }

    @Override protected void initViews() {
    }

    @Override protected void initWindow() {
    }
}

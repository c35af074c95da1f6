/*
 * A ViewHolder for one month card in the bookings list. It looks up once, per inflated view, the
 * card itself, the month and total-cost header texts, a nested RecyclerView for that month's
 * bookings and a progress bar, so binding code can use them without further findViewById calls.
 */
package de.fenvonia.flinkster.bookinglist;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.fenvonia.multicity.R;

public class MonthCardViewHolder extends RecyclerView.ViewHolder {
    CardView rootLayout;
    TextView bookingsMonth;
    TextView bookingsSumCost;
    ProgressBar progressBar;
    RecyclerView bookingsRecycler;

    public MonthCardViewHolder(View v) {
        super(v);
        rootLayout = (CardView) v.findViewById(R.id.month_card);
        bookingsMonth = (TextView) v.findViewById(R.id.card_past_header_month);
        bookingsSumCost = (TextView) v.findViewById(R.id.card_past_header_sum_cost);
        bookingsRecycler = (RecyclerView) v.findViewById(R.id.month_recycler_view);
        // The nested list does not take focus in touch mode, which leaves focus with the
        // surrounding list and card.
        bookingsRecycler.setFocusableInTouchMode(false);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
    }
}

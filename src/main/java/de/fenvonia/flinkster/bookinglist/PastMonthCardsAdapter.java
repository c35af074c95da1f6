/*
 * Groups bookings into one card per month, in order of first appearance, below a hint row at
 * position 0. Bookings are keyed by the month's long display name in the default locale, so the
 * same month in different years shares a card. Each card holds a nested RecyclerView with a
 * PastMonthlyBookingsAdapter for its bookings, created on the holder's first bind and afterwards
 * given the month's list. hasMoreData decides whether the last card shows a progress bar and its
 * month sum; the fragment turns it on and off while paging.
 */
package de.fenvonia.flinkster.bookinglist;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.utils.ResourceUtils;
import de.fenvonia.multicity.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PastMonthCardsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Keyed by month name. monthList keeps the insertion order that HashMap lacks, and both always
     * hold the same months.
     */
    private Map<String, BookingsByMonth> bookingsByMonthMap = new HashMap<>();

    private List<String> monthList = new ArrayList<>();

    private boolean hasMoreData = true;

    private Activity hostActivity;

    /**
     * The ordinals serve as view type ids: MONTH is 0 and TOP_HINT is 1.
     */
    private enum ViewType {
        MONTH, TOP_HINT
    }

    PastMonthCardsAdapter(final Activity hostActivity, ArrayList<Booking> bookings) {
        this.hostActivity = hostActivity;
        groupBookingsByMonth(bookings);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == ViewType.TOP_HINT.ordinal()) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.top_hint_past_item, parent, false);
            holder = new FooterHolder(itemView);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_item_past_month_card, parent, false);
            holder = new MonthCardViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int pos) {
        if (holder.getItemViewType() == ViewType.MONTH.ordinal()) {
            // pos - 1 because position 0 is the hint row.
            String month = monthList.get(pos - 1);
            final BookingsByMonth bookingsByMonth = bookingsByMonthMap.get(month);
            final ArrayList<Booking> bookings = bookingsByMonth.getBookings();

            MonthCardViewHolder monthCardViewHolder = (MonthCardViewHolder) holder;
            // Holders are recycled. A holder that already has an adapter reuses it with this
            // month's list, so the slide-in animation runs only on a holder's first bind.
            if (monthCardViewHolder.bookingsRecycler.getAdapter() == null) {
                setAnimation(monthCardViewHolder);

                setUpMonthlyBookingsAdapter(monthCardViewHolder, bookings);
            } else {
                ((PastMonthlyBookingsAdapter) monthCardViewHolder.bookingsRecycler.getAdapter())
                        .setBookings(bookings);
            }
            monthCardViewHolder.bookingsMonth.setText(month);
            // True for every card except the last. Example: with 3 months, pos 3 gives 3 > 3,
            // which is false. The last month's sum is left empty while the next page may add to
            // it, and shown once no more data is expected.
            if (isFullyLoaded(pos) || !hasMoreData) {
                monthCardViewHolder.bookingsSumCost.setText(BookingListUtil.formatCurrencyString(
                        bookingsByMonth.getCurrentSum(), bookingsByMonth.getCurrency(), true));
            } else {
                monthCardViewHolder.bookingsSumCost.setText("");
            }
            handleFooter(monthCardViewHolder, pos);
        }
    }

    private boolean isFullyLoaded(final int currentMonthPos) {
        return monthList.size() > currentMonthPos;
    }

    /**
     * Only the last card, and only while more data is expected, shows the progress bar.
     */
    private void handleFooter(final MonthCardViewHolder holder, final int pos) {
        if (getItemCount() - 1 == pos && !hasMoreData) {
            holder.progressBar.setVisibility(View.GONE);
        } else if (getItemCount() - 1 == pos && hasMoreData) {
            holder.progressBar.setVisibility(View.VISIBLE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // One extra item for the hint row.
        return bookingsByMonthMap.size() + 1;
    }

    @Override
    public int getItemViewType(final int position) {
        return position == 0 ? ViewType.TOP_HINT.ordinal() : ViewType.MONTH.ordinal();
    }

    /**
     * Also turns paging off, so callers must turn it on again to load more pages.
     */
    public void clearAll() {
        bookingsByMonthMap.clear();
        monthList.clear();
        notifyDataSetChanged();
        setHasMoreData(false);
    }

    private void setUpMonthlyBookingsAdapter(final MonthCardViewHolder holder,
                                             final ArrayList<Booking> bookings) {
        final LinearLayoutManager llm = new LinearLayoutManager(hostActivity,
                LinearLayoutManager.VERTICAL, false);
        holder.bookingsRecycler.setLayoutManager(llm);

        final PastMonthlyBookingsAdapter adapter = new PastMonthlyBookingsAdapter(bookings);
        holder.bookingsRecycler.setAdapter(adapter);
    }

    /**
     * Adds to the existing groups without clearing them; a refresh calls clearAll first.
     */
    public void updateData(final ArrayList<Booking> bookings) {
        groupBookingsByMonth(bookings);
        notifyDataSetChanged();
    }

    /**
     * Finds the card by the booking's begin month, which must already be grouped.
     */
    public void updateFullBooking(Booking fullBooking) {
        String month = fullBooking.begin()
                .getDisplayName(Calendar.MONTH, Calendar.LONG,
                        Locale.getDefault());
        BookingsByMonth bookingsByMonth = bookingsByMonthMap.get(month);
        bookingsByMonth.updateFullBooking(fullBooking);
        notifyDataSetChanged();
    }

    private void groupBookingsByMonth(final ArrayList<Booking> bookings) {
        for (Booking booking : bookings) {
            String month = booking.begin()
                    .getDisplayName(Calendar.MONTH, Calendar.LONG,
                            Locale.getDefault());
            BookingsByMonth bookingsByMonth = bookingsByMonthMap.get(month);
            if (bookingsByMonth == null) {
                bookingsByMonth = new BookingsByMonth(month, booking);
                bookingsByMonthMap.put(month, bookingsByMonth);
                monthList.add(month);
            } else {
                bookingsByMonth.addBooking(booking);
            }
        }
    }

    /**
     * getItemCount() - 1 is the last month card, or the hint row when no month exists.
     */
    public void setHasMoreData(final boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        // the last card shows the progress bar
        notifyItemChanged(getItemCount() - 1);
    }

    public boolean hasMoreData() {
        return hasMoreData;
    }

    private void setAnimation(final MonthCardViewHolder holder) {

        // Slides the card up from 80 dp below its place over 450 ms.
        final ObjectAnimator anim = ObjectAnimator
                .ofFloat(holder.rootLayout, "translationY",
                        ResourceUtils.dpToPx(80), 0F);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(450).start();
    }

    /**
     * Holds the top hint row.
     */
    static class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(View itemView) {
            super(itemView);
        }
    }

}

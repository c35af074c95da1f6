/*
 * Shows bookings in a RecyclerView, with a hint row at position 0 and a footer row at the end, so
 * the booking at adapter position p is bookings[p-1]. getItemViewType sorts each row by position
 * and booking kind, and onCreateViewHolder inflates the matching layout. onBindViewHolder picks a
 * view builder for each booking kind and keeps a single row's action container open, tracked in
 * focusedPosition. The footer shows a progress bar while loading and, when not loading, a feedback
 * hint if there are bookings; start/stopLoadingAnimation set that flag and refresh the footer.
 */
package de.fenvonia.flinkster.bookinglist;

import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.utils.AnimationUtils;
import de.fenvonia.multicity.R;

import java.util.ArrayList;
import java.util.List;

public class CurrentBookingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<Booking> bookings;
    private boolean showUnLockCar;
    private boolean isLoading = false;
    /**
     * Adapter position of the row whose actions are shown; 1 is the first booking row, so the
     * first booking starts expanded.
     */
    private int focusedPosition = 1;
    private FragmentManager fragmentManager;

    public CurrentBookingsAdapter(FragmentManager fragmentManager, List<Booking> bookings) {
        this.bookings = bookings;
        this.fragmentManager = fragmentManager;
        showUnLockCar = FlinksterAPIApplication.instance.showUnLockCar();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View itemView;
        if (viewType == ViewType.FOOTER.ordinal()) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_item, parent, false);
            holder = new FooterHolder(itemView);
        } else if (viewType == ViewType.TOP_HINT.ordinal()) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_hint_item, parent, false);
            holder = new FooterHolder(itemView);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.booking_item, parent, false);
            holder = new BookingViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericViewHolder, int position) {
        if (genericViewHolder instanceof BookingViewHolder) {
            final BookingViewHolder viewHolder;
            // The free-floating builder is assigned to this type, so it must be a subclass of the
            // stationary builder.
            StationaryBookingViewBuilder viewBuilder;
            if (isFreeFloating(position)) {
                viewBuilder = new FreeFloatingBookingViewBuilder();
            } else {
                viewBuilder = new StationaryBookingViewBuilder();
            }
            viewHolder = (BookingViewHolder) genericViewHolder;
            // Subtracts one to skip the hint row at position 0.
            final Booking booking = bookings.get(position - 1);
            viewBuilder.createBookingView(viewHolder.itemView, fragmentManager, booking);
            // Holders are recycled, so a holder that was expanded for another row is collapsed
            // here unless this row is the focused one.
            if (position == focusedPosition) {
                viewHolder.setActionVisibility(View.VISIBLE);
            } else if (!viewHolder.isCollapsed())
                viewHolder.setActionVisibility(View.GONE);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking an expanded row does nothing. For a collapsed row, the old focused
                    // row is refreshed before focusedPosition is overwritten, so its rebind
                    // collapses it. For example, clicking row 3 while row 1 is focused rebinds row
                    // 1, then stores 3.
                    if (viewHolder.isCollapsed()) {
                        viewHolder.expand();
                        notifyItemChanged(focusedPosition);
                        focusedPosition = viewHolder.getAdapterPosition();
                    }
                }
            });
        } else if (genericViewHolder.getItemViewType() == ViewType.FOOTER.ordinal()) {
            ProgressBar progressBar = (ProgressBar) genericViewHolder.itemView.findViewById(R.id.loadingView);
            progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            TextView feedbackHintTv = (TextView) genericViewHolder.itemView.findViewById(R.id.feedback_hint);
            // The hint is hidden while loading or when the list is empty.
            feedbackHintTv.setVisibility(isLoading || bookings.size() <= 0 ? View.GONE : View.VISIBLE);
        }

    }

    private boolean isFreeFloating(int position) {
        return getItemViewType(position) == ViewType.C2G.ordinal() || getItemViewType(position) == ViewType.MC.ordinal();
    }

    // Bookings plus the top hint row and the footer row.
    @Override
    public int getItemCount() {
        return (bookings.size() + 2);
    }

    public int getBookingCount() {
        return bookings.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is checked before position 0, so with no bookings the count is 2: position 0
        // is the hint and position 1 is the footer.
        if (position == getItemCount() - 1) {
            return ViewType.FOOTER.ordinal();
        } else if (position == 0) {
            return ViewType.TOP_HINT.ordinal();
        }
        Booking booking = bookings.get(position - 1);
        if (booking.isCar2Go()) {
            return ViewType.C2G.ordinal();
        } else if (booking.isMulticity()) {
            return ViewType.MC.ordinal();
        }

        return ViewType.FL.ordinal();
    }

    /**
     * Appends to the shared list, so the list passed to the constructor must allow addAll.
     */
    public void addItems(ArrayList<Booking> bookings) {
        int previousLastIndex = getBookingCount();
        this.bookings.addAll(bookings);
        // When the list was empty, everything is redrawn, because the footer hint must also switch
        // from hidden to visible.
        if (previousLastIndex == 0) {
            notifyDataSetChanged();
        } else {
            // The +1 skips the hint row, and bookings.size() here is the size of the parameter,
            // not the field. For example, with 3 bookings and 2 added, the insert starts at
            // adapter position 4 with a count of 2.
            notifyItemRangeInserted(previousLastIndex + 1, bookings.size());
        }

    }

    public void stopLoadingAnimation() {
        isLoading = false;
        // The footer refresh is posted through a Handler on the current thread's looper, so it
        // runs on a later pass of the message loop rather than inside this call.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                notifyItemChanged(getItemCount() - 1);
            }
        };
        handler.post(r);

    }

    public void startLoadingAnimation() {
        isLoading = true;
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                notifyItemChanged(getItemCount() - 1);
            }
        };
        handler.post(r);
    }

    public void clearBookings() {
        bookings.clear();
        notifyDataSetChanged();
    }

    /**
     * The ordinals serve as the view type ids shared by getItemViewType and onCreateViewHolder.
     */
    private enum ViewType {
        C2G, MC, FL, FOOTER, TOP_HINT
    }

    static class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(View itemView) {
            super(itemView);
        }
    }

    static class BookingViewHolder extends RecyclerView.ViewHolder {

        LinearLayout actionContainer;

        BookingViewHolder(View itemView) {
            super(itemView);
            actionContainer = (LinearLayout) itemView.findViewById(R.id.action_container);
        }

        public void setActionVisibility(int visibility) {
            actionContainer.setVisibility(visibility);
        }

        public void expand() {
            AnimationUtils.expand(actionContainer);
        }

        /**
         * Only GONE counts as collapsed; a container that is INVISIBLE is treated as expanded.
         */
        public boolean isCollapsed() {
            return actionContainer.getVisibility() == View.GONE;
        }
    }

}

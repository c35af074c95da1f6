/*
 * Binds a list of InvoiceItem to rows of list_item_invoice: the print date, converted to a
 * Calendar for the short date format, and the amount, formatted by the injected FormattingHelper.
 * Each bound row gets a click listener that opens the invoice's PDF URL with ACTION_VIEW in
 * whatever app handles it. The list is kept by reference, so changes made to it later need the
 * matching RecyclerView notify calls.
 */
package de.fenvonia.flinkster.main;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.fenvonia.flinkster.FlinksterApplication;
import de.fenvonia.flinkster.api.hal3.model.InvoiceItem;
import de.fenvonia.flinkster.api.utils.DateUtils;
import de.fenvonia.flinkster.utils.FormattingHelper;
import de.fenvonia.multicity.R;

import java.util.List;

import javax.inject.Inject;

/**
 * The account's invoices, one row each with print date and amount; a row opens its PDF.
 */
public class InvoiceListAdapter extends RecyclerView.Adapter<InvoiceListAdapter.InvoiceViewHolder> {

    /**
     * Injected in the constructor, before any row is bound.
     */
    @Inject FormattingHelper formattingHelper;

    private final List<InvoiceItem> invoices;

    public InvoiceListAdapter(List<InvoiceItem> invoices) {
        // Injection comes before anything else so formattingHelper is set by the time the first
        // row is bound.
        FlinksterApplication.inject(this);
        this.invoices = invoices;
    }

    @Override
    public InvoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_invoice, parent, false);
        return new InvoiceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(InvoiceViewHolder holder, int position) {
        // Final so the click listener holds the invoice of this binding; a recycled row gets a new
        // listener when it is bound again.
        final InvoiceItem invoice = invoices.get(position);
        holder.date.setText(formattingHelper.shortDateString(DateUtils.dateToCalendar(invoice.getPrintDate())));
        holder.amount.setText(formattingHelper.formatAmount(invoice.getAmount()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the row's own context to start the viewer, so the adapter needs no
                // reference to an activity.
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(invoice.getPdfUrl())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return invoices.size();
    }

    /**
     * Looks up the two text views once per row view, so binding only sets their text.
     */
    static class InvoiceViewHolder extends RecyclerView.ViewHolder {
        final TextView date;
        final TextView amount;

        InvoiceViewHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.invoice_date);
            amount = (TextView) itemView.findViewById(R.id.invoice_amount);
        }
    }
}

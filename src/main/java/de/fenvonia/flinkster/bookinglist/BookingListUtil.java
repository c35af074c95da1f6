package de.fenvonia.flinkster.bookinglist;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.hal3.model.Amount;
import de.fenvonia.flinkster.api.hal3.model.CostsAndFees;
import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.Locale;

/**
 * Costs of past bookings. Amounts are in cents.
 */
public final class BookingListUtil {

    private BookingListUtil() {
    }

    /**
     * The sum with its currency (the euro sign for EUR) or as a bare number; "-" without a
     * currency, that is without any amount.
     */
    public static String formatCurrencyString(int sum, String currency, boolean withCurrency) {
        if (currency == null) {
            return "-";
        }
        return withCurrency ? FormattingHelper.formatAmount(FlinksterAPIApplication.instance, sum, currency)
                : String.format(Locale.getDefault(), "%.2f", sum / 100f);
    }

    public static String calculateAndFormatTotalPastCost(CostsAndFees costs, boolean withCurrency) {
        return formatCurrencyString(calculateTotalPastCost(costs), currency(costs), withCurrency);
    }

    /**
     * What a booking has cost: time, distance and the fees charged for it.
     */
    static int calculateTotalPastCost(CostsAndFees costs) {
        int total = 0;
        for (Amount amount : charges(costs)) {
            // A missing amount adds 0. Null costs give a total of 0.
            total += amount == null ? 0 : amount.getAmount();
        }
        return total;
    }

    /**
     * The currency of the first amount charged, or null.
     */
    static String currency(CostsAndFees costs) {
        for (Amount amount : charges(costs)) {
            if (amount != null) {
                // Only the first amount that is present decides the currency. The other amounts
                // are not checked.
                return amount.getCurrency();
            }
        }
        return null;
    }

    private static Amount[] charges(CostsAndFees costs) {
        // The order matters to currency(): the time cost is looked at first, then the distance
        // cost, then the fees.
        return costs == null ? new Amount[0] : new Amount[] {costs.getTimeCost(), costs.getKmCost(),
                costs.getBookingFee(), costs.getChangeFees(), costs.getCancelationCost()};
    }
}

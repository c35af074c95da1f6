/*
 * Turns prices, durations, dates, licence plates and addresses into display strings, mostly by
 * filling string resources. Instance methods use the stored context and usually delegate to static
 * twins that take the context explicitly, so both paths give the same output. Amounts flow from an
 * Amount or from cents through formatAmount to formatAmountLast, which applies the currency symbol
 * and the amount pattern. The price helpers then wrap that result in a further pattern.
 */
package de.fenvonia.flinkster.utils;

import android.content.Context;
import android.location.Address;

import de.fenvonia.flinkster.api.hal3.model.Amount;
import de.fenvonia.flinkster.api.hal3.model.CostsAndFees;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.utils.DateUtils;
import de.fenvonia.multicity.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Formatter;

/**
 * Helper class for formatting values for display with a Context.
 */
public class FormattingHelper {

    /**
     * Context used for every resource lookup by the instance methods; the private constructor
     * leaves it null.
     */
    Context context;

    private FormattingHelper() {

    }

    public FormattingHelper(Context context) {
        this.context = context;
    }

    /**
     * Null info yields "-". A null amount inside is treated as zero cents, so the currency is
     * still shown.
     */
    public String formatAmount(Amount amountInfo) {
        String result;

        if (amountInfo == null) {
            result = "-";
        } else {
            // format, if not null
            Integer amount = amountInfo.getAmount();
            // or use zero
            if (amount == null) {
                amount = 0;
            }

            result = formatAmount(amount, amountInfo.getCurrency());
        }
        return result;
    }

    /**
     * Static counterpart of the method above for callers without a helper instance, with the same
     * null rules.
     */
    public static String formatAmount(Context context, Amount amountInfo) {
        String result;

        if (amountInfo == null) {
            result = "-";
        } else {
            // format, if not null
            Integer amount = amountInfo.getAmount();
            // or use zero
            if (amount == null) {
                amount = 0;
            }

            result = formatAmount(context, amount, amountInfo.getCurrency());
        }
        return result;
    }

    /**
     * Formats an amount given in cents.
     */
    public String formatAmount(int amount, String currency) {
        // Dividing by 100f converts cents to units, e.g. 1250 becomes 12.5; the float is widened
        // to double before formatting.
        double price = amount / 100f;
        return formatAmountLast(price, currency);
    }

    /**
     * Formats an amount given in cents.
     */
    public static String formatAmount(Context context, int amount,
                                      String currency) {
        double price = amount / 100f;
        return formatAmountLast(context, price, currency);
    }

    public String formatAmountLast(double amount, String currency) {
        return formatAmountLast(this.context, amount, currency);
    }

    /**
     * Formats an amount, showing the currency code "EUR" as the euro sign.
     */
    public static String formatAmountLast(Context context, double amount,
                                          String currency) {
        String curr = currency;

        // The currency must not be null, since equalsIgnoreCase is called on it. EUR in any letter
        // case becomes the euro sign; every other code passes through unchanged.
        if (curr.equalsIgnoreCase("EUR")) {
            curr = "€";
        }

        // The amount resource receives the double first and the currency text second, so its
        // placeholders must take them in that order.
        return String.format(context.getString(R.string.format_amount), amount,
                curr);
    }

    public String timePriceString(Booking bookingInfo) {
        return timePriceString(bookingInfo.getCostsAndFees());
    }

    /**
     * The time cost goes through formatAmount, so a missing cost shows as "-", and is then placed
     * into the time-price pattern. The km and fee methods below follow the same steps with the km
     * cost and the booking fee.
     */
    public String timePriceString(CostsAndFees priceInfo) {
        String price = formatAmount(priceInfo.getTimeCost());
        String format = getString(R.string.format_time_price);

        return String.format(format, price);
    }

    public String kmPriceString(Booking bookingInfo) {
        return kmPriceString(bookingInfo.getCostsAndFees());
    }

    public String kmPriceString(CostsAndFees priceInfo) {
        String price = formatAmount(priceInfo.getKmCost());
        String format = getString(R.string.format_km_price);

        return String.format(format, price);
    }

    public String feePriceString(Booking bookingInfo) {
        return feePriceString(bookingInfo.getCostsAndFees());
    }

    public String feePriceString(CostsAndFees priceInfo) {
        String price = formatAmount(priceInfo.getBookingFee());
        String format = getString(R.string.format_fee_price);
        return String.format(format, price);
    }

    public String minutePriceString(Amount info) {
        String price = formatAmount(info);
        String pattern = getString(R.string.format_minute_price);
        return String.format(pattern, price);
    }

    /**
     * Takes an amount already in units, unlike the Amount overload above, so no division by 100
     * happens.
     */
    public String minutePriceString(double amount, String currency) {
        String price = formatAmountLast(amount, currency);
        String pattern = getString(R.string.format_minute_price);
        return String.format(pattern, price);
    }

    public String hourPriceString(Amount info) {
        String price = formatAmount(info);
        String pattern = getString(R.string.format_hour_price);
        return String.format(pattern, price);
    }

    public String licenseString(Vehicle vehicle) {
        // A vehicle without a licence shows a fixed resource text instead of a plate.
        return vehicle.hasLicense() ? vehicle.getLicensePlate() : getString(R.string.vehicle_pool_no_license);
    }

    public String licenseLabelString(Vehicle vehicle) {
        String licenseString = licenseString(vehicle);
        String licenseLabel = getString(R.string.label_license);
        return String.format(licenseLabel, licenseString);
    }

    public String licenseLabelString(String license) {
        String licenseLabel = getString(R.string.label_license);
        return String.format(licenseLabel, license);
    }

    public String durationString(long deltaTime) {
        return durationString(context, deltaTime);
    }

    public static String durationString(Context context, long deltaTime) {
        // Rounds the delta up to whole minutes: any leftover second adds one minute. For example,
        // 3,661,000 ms is 61 minutes plus 1 second, so time becomes 62, which gives 1 hour and 2
        // minutes.
        int time = (int) (deltaTime / 1000 / 60);
        int rest = (int) deltaTime / 1000 - time * 60;
        if (rest > 0) {
            time++;
        }

        int hours = time / 60;
        int minutes = time % 60;

        String hourPart = "";
        String minutePart = "";
        Formatter f = new Formatter();

        // Uses the plural hour resource above one hour and the singular one for exactly one; zero
        // hours leaves the part empty.
        if (hours > 1) {
            hourPart = f.format(context.getString(R.string.duration_hours),
                    hours).toString();
        } else if (hours > 0) {
            hourPart = f.format(context.getString(R.string.duration_hour),
                    hours).toString();
        }

        f = new Formatter();
        // Uses the singular resource only at exactly one minute; zero or negative minutes leave
        // the part empty.
        if (minutes == 1) {
            minutePart = f.format(context.getString(R.string.duration_minute),
                    minutes).toString();
        } else if (minutes > 0) {
            minutePart = f.format(context.getString(R.string.duration_minutes),
                    minutes).toString();
        }

        f.close();
        // The parts are joined by one space even when either is empty, so a zero delta returns
        // just a space.
        return hourPart + " " + minutePart;
    }

    public String durationString(Calendar fromDate, Calendar toDate) {
        // A toDate earlier than fromDate gives a negative delta, which produces no hour or minute
        // text.
        long deltaTime = toDate.getTimeInMillis() - fromDate.getTimeInMillis();
        return durationString(deltaTime);
    }

    /**
     * Formats date and time through FormattingUtils and inserts them into the begin label;
     * toDateTimeString does the same with the end label.
     */
    public String fromDateTimeString(Calendar date) {
        String dateString = dateTimeString(date);
        String label = getString(R.string.begin_label);
        return String.format(label, dateString);
    }

    public String toDateTimeString(Calendar date) {
        String dateString = dateTimeString(date);
        String label = getString(R.string.end_label);
        return String.format(label, dateString);
    }

    public String dateString(Calendar date) {
        return FormattingUtils.dateString(date);
    }

    public String shortDateString(Calendar date) {
        String dateString;

        // The same date in another year is not today.
        if (DateUtils.isToday(date)) {
            dateString = getString(R.string.date_today);
        } else {
            // Other days show as day.month.four-digit year with no weekday, unlike dateString.
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
            dateString = sdf.format(date.getTime());
        }

        return dateString;
    }

    public String timeString(Calendar date) {
        return FormattingUtils.timeString(date);
    }

    public String dateTimeString(Calendar date) {
        return FormattingUtils.dateTimeString(date);
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    /**
     * Returns "" for a null address, and the address's own toString when it has no lines.
     * Otherwise it returns only the first line up to its first comma, e.g. "A 1, B" gives "A 1". A
     * comma at index 0 is kept, because only a positive index cuts the line.
     */
    public static String shortAddressString(Address address) {
        String result;
        if (address == null) {
            result = "";
        } else {

            int maxIndex = Math.min(1, address.getMaxAddressLineIndex());

            if (maxIndex < 0) {
                result = address.toString();
            } else {
                result = address.getAddressLine(0);
                int commaIndex = result.indexOf(',');
                if (commaIndex > 0) {
                    result = result.substring(0, commaIndex);
                }
            }
        }
        return result;
    }

    public static String longAddressString(Address address) {
        String result;
        if (address == null) {
            result = "";
        } else {

            // Capping at 1 limits the result to the first two lines; any later lines are ignored.
            int maxIndex = Math.min(1, address.getMaxAddressLineIndex());

            if (maxIndex < 0) {
                result = address.toString();
            } else {
                result = address.getAddressLine(0);
                if (maxIndex == 1) {
                    // The two lines are joined with a bare comma and no space.
                    result += "," + address.getAddressLine(1);
                }
            }
        }
        return result;
    }
}

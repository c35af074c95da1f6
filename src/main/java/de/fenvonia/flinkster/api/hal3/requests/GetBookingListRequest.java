/*
 * Builds a paged Api.listBookingsByCustomer request for either past or open bookings, as chosen by
 * oldBookings, with a fixed page size of 10. The flag sets the open and old flags, the sort order
 * and a date window measured from the current time. The response object is told whether it holds
 * open bookings.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.responses.GetBookingListResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;
import de.fenvonia.flinkster.api.utils.DateUtils;

import java.io.IOException;
import java.util.Calendar;

public class GetBookingListRequest extends HAL3RequestObject {

    /**
     * Each constructor overwrites this initial value; only firstEntry keeps its default.
     */
    private boolean oldBookings = true;
    private int firstEntry = 0;

    public GetBookingListRequest(boolean oldBookings) {
        this.oldBookings = oldBookings;
    }

    /**
     * Pages start at 1: page 3 gives firstEntry (3 - 1) * 10 = 20, and page 1 gives 0.
     */
    public GetBookingListRequest(boolean oldBookings, int page) {
        this.oldBookings = oldBookings;
        setFirstEntry((page - 1) * itemPerPage());
    }

    private int itemPerPage() {
        return 10;
    }

    @Override
    protected void generateRequest(JsonGenerator jsonWriter)
            throws IOException {
        jsonWriter.writeBooleanField("showSubsidiaryBookings", false);
        // The openBookings and oldBookings flags are always sent as opposites.
        jsonWriter.writeBooleanField("openBookings", !this.oldBookings);
        jsonWriter.writeBooleanField("oldBookings", this.oldBookings);

        jsonWriter.writeNumberField("firstEntry", getFirstEntry());
        jsonWriter.writeNumberField("maxEntries", itemPerPage());
        // Old bookings come newest first, and open bookings come earliest first.
        jsonWriter.writeStringField("sortOrder",
                this.oldBookings ? "descending" : "ascending");

        jsonWriter.writeNumberField("customerUID", 0);

        Calendar dateStart;
        // Old bookings span from monthsFromNow(-3) up to the current time. Open bookings span from
        // daysFromNow(-5) up to monthsFromNow(6).
        if (oldBookings) {
            dateStart = DateUtils.monthsFromNow(-3);
        } else {
            dateStart = DateUtils.daysFromNow(-5);
        }
        jsonWriter.writeStringField("dateStart", DateUtils.toISO8601(dateStart));

        Calendar dateEnd;
        if (oldBookings) {
            dateEnd = Calendar.getInstance();
        } else {
            dateEnd = DateUtils.monthsFromNow(6);
        }
        jsonWriter.writeStringField("dateEnd", DateUtils.toISO8601(dateEnd));
    }

    @Override
    public String getFunctionName() {
        return "Api.listBookingsByCustomer";
    }

    @Override
    public HAL3ResponseObject getResponseObject() {
        GetBookingListResponse res = new GetBookingListResponse();
        // The response receives the inverse of oldBookings, matching the openBookings flag that
        // was sent.
        res.isOpenBookings(!this.oldBookings);
        return res;
    }

    public int getFirstEntry() {
        return this.firstEntry;
    }

    public void setFirstEntry(int firstEntry) {
        this.firstEntry = firstEntry;
    }
}

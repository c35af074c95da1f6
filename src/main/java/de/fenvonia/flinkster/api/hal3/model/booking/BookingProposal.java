/*
 * Wraps a booking offered by the server with its provider, rating, preferred flag, membership
 * cards and booking info questions. parse walks the proposal object, lets Booking parse its own
 * nested object and reads the two arrays element by element, each element parsed from its start
 * token. Vehicle and station are read through the wrapped booking.
 */
package de.fenvonia.flinkster.api.hal3.model.booking;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.fenvonia.flinkster.api.hal3.model.MembershipCard;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class BookingProposal extends Proposal implements Serializable {

    private Booking booking;
    private String provider;
    private int rating;
    private boolean isPreferred;
    private ArrayList<MembershipCard> membershipCards;
    private ArrayList<BookingInfoSubmission> bookingInfoSubmissions;

    public Booking getBooking() {
        return booking;
    }

    public Vehicle getVehicle() {
        return booking.getVehicle();
    }

    public boolean isQualitiesMatched() {
        // True when the rating is one of the fixed values in qualityMatches: a rating of 13
        // matches, 5 does not, and a missing rating stays 0 and never matches.
        return qualityMatches().contains(rating);
    }

    public Station getStation() {
        return booking.getStation();
    }

    public ArrayList<MembershipCard> getMembershipCards() {
        return membershipCards;
    }

    public ArrayList<BookingInfoSubmission> getBookingInfoSubmissions() {
        return bookingInfoSubmissions;
    }

    @Override
    public void parse(JsonParser parser) throws IOException {
        // No start check here: the caller must leave the parser on the proposal's start token, so
        // the first nextToken lands on its first field name.
        JsonToken token = parser.nextToken();
        while (token != JsonToken.END_OBJECT) {
            String currentName = parser.getCurrentName();

            if (isField("booking", currentName)) {
                booking = new Booking();
                booking.parse(parser);
            } else if (isField("provider", currentName)) {
                this.provider = readString(parser);
            } else if (isField("rating", currentName)) {
                this.rating = readInt(parser);
            } else if (isField("isPreferredVehicle", currentName)) {
                this.isPreferred = readBoolean(parser);
            } else if (isField("membershipCard", currentName)) {
                parseCards(parser);
            } else if (isField("bookingInfoSubmission", currentName)) {
                parseInfos(parser);
            } else {
                skip(parser);
            }
            token = parser.nextToken();
        }
    }

    private Set<Integer> qualityMatches(){

        // Rebuilt on every call; the order of the adds does not matter in a set.
        Set<Integer> set = new HashSet<>();
        set.add(1);
        set.add(13);
        set.add(17);
        set.add(9);
        return set;
    }

    private void parseCards(JsonParser parser) throws IOException{
        membershipCards = new ArrayList<>();
        // Each element is parsed from its own start token by parseCardObject, which returns on the
        // element's closing brace before nextToken moves on.
        checkStartArray(parser);
        JsonToken token = parser.nextToken();
        while (token != null && token != JsonToken.END_ARRAY) {
            MembershipCard membershipCard = new MembershipCard();
            membershipCard.parseCardObject(parser);
            membershipCards.add(membershipCard);
            token = parser.nextToken();
        }
    }

    private void parseInfos(JsonParser parser) throws IOException{
        // Replaced on each occurrence of the key; an empty JSON array gives an empty list, while
        // an absent key leaves the field null.
        bookingInfoSubmissions= new ArrayList<>();
        checkStartArray(parser);
        JsonToken token = parser.nextToken();
        while (token != null && token != JsonToken.END_ARRAY) {
            BookingInfoSubmission infoSubmission = new BookingInfoSubmission();
            infoSubmission.parseInfoObject(parser);
            bookingInfoSubmissions.add(infoSubmission);
            token = parser.nextToken();
        }
    }

}

/*
 * Holds one customer's feedback on a booking, with the answer scores kept in a nested Ratings
 * object. Each field is marked with Expose and SerializedName, so Gson reads and writes it under
 * the JSON key given there. hasBestRating passes the question straight on to Ratings.
 */
package de.fenvonia.flinkster.api.hal3.model.customerFeedback;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustomerFeedback implements Serializable{

    @Expose
    @SerializedName("canceled")
    private boolean canceled;

    @Expose
    @SerializedName("ratings")
    private Ratings ratings;

    @Expose
    @SerializedName("bookingId")
    private String bookingId;

    @Expose
    @SerializedName("companyName")
    private String companyName;

    @Expose
    @SerializedName("technicalUser")
    private String technicalUser;

    @Expose
    @SerializedName("licensePlate")
    private String licensePlate;

    @Expose
    @SerializedName("customerNumber")
    private String customerNumber;

    /**
     * Stores every argument as given, without null checks, so a null ratings only shows up later
     * as a NullPointerException in hasBestRating.
     */
    public CustomerFeedback(boolean canceled, Ratings ratings, String bookingId, String companyName, String technicalUser, String licensePlate, String customerNumber) {

        this.canceled = canceled;
        this.ratings = ratings;
        this.bookingId = bookingId;
        this.companyName = companyName;
        this.technicalUser = technicalUser;
        this.licensePlate = licensePlate;
        this.customerNumber = customerNumber;
    }

    /**
     * The result comes entirely from Ratings.isBestRating, so the rule for a best rating lives in
     * that class.
     */
    public boolean hasBestRating() {
        return ratings.isBestRating();
    }

    public Ratings getRatings() {
        return ratings;
    }


}

/*
 * Damage data for one vehicle, read by Jackson from vehicle-outline-image, vehicleId,
 * rentalObjectId and damage, with unknown fields ignored. It is also passed across Android
 * Parcels. The public constructor starts with an empty damage list, so an instance made in code,
 * or parsed without a damage field, returns an empty list instead of null. writeToParcel and the
 * Parcel constructor must agree on the order: three strings, then the typed Damage list.
 */
package de.fenvonia.flinkster.api.hal3.damage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Damages implements Parcelable {

    public Damages() {
        damageList = new ArrayList<>();
    }


    @JsonProperty("vehicle-outline-image")
    private String vehicleOutlineImage;

    @JsonProperty("vehicle-outline-image")
    public String getVehicleOutlineImage() {
        return vehicleOutlineImage;
    }

    @JsonProperty("vehicleId")
    private String vehicleId;

    @JsonProperty("rentalObjectId")
    private String rentalObjectId;

    @JsonProperty("damage")
    public List<Damage> getDamageList() {
        return damageList;
    }

    @JsonProperty("damage")
    private List<Damage> damageList;


    /**********************************************************************************************/
    //Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.vehicleOutlineImage);
        dest.writeString(this.vehicleId);
        dest.writeString(this.rentalObjectId);
        // writeTypedList writes -1 for a null list, or otherwise the count followed by each
        // element. createTypedArrayList turns -1 back into null, so a null list survives the round
        // trip as null and not as an empty list.
        dest.writeTypedList(this.damageList);
    }

    protected Damages(Parcel in) {
        this.vehicleOutlineImage = in.readString();
        this.vehicleId = in.readString();
        this.rentalObjectId = in.readString();
        // Replaces the list with the one read back; this constructor does not set up the empty
        // default.
        this.damageList = in.createTypedArrayList(Damage.CREATOR);
    }

    public static final Creator<Damages> CREATOR = new Creator<Damages>() {
        @Override
        public Damages createFromParcel(Parcel source) {
            return new Damages(source);
        }

        @Override
        public Damages[] newArray(int size) {
            return new Damages[size];
        }
    };
    /**********************************************************************************************/
}

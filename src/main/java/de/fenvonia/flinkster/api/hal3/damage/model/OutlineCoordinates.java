/*
 * An x/y point that Jackson reads from the fields x and y, ignoring unknown fields, and that
 * travels through Android Parcels. Both coordinates are boxed Long, so a missing coordinate stays
 * null rather than becoming 0.
 */
package de.fenvonia.flinkster.api.hal3.damage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OutlineCoordinates implements Parcelable {

    @JsonProperty("x")
    private Long x;

    @JsonProperty("y")
    private Long y;

    /**********************************************************************************************/
    //Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so a null is kept. For example, x=12 and
        // y=null are written as a Long 12 and then a null marker, and read back as 12 and null.
        dest.writeValue(this.x);
        dest.writeValue(this.y);
    }

    /**
     * No-argument constructor for Jackson and for code; x and y stay null until set.
     */
    public OutlineCoordinates() {
    }

    protected OutlineCoordinates(Parcel in) {
        // Reads x before y, the order writeToParcel wrote them; readValue returns Object, so the
        // result is cast back to Long.
        this.x = (Long) in.readValue(Long.class.getClassLoader());
        this.y = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<OutlineCoordinates> CREATOR = new Parcelable.Creator<OutlineCoordinates>() {
        @Override
        public OutlineCoordinates createFromParcel(Parcel source) {
            return new OutlineCoordinates(source);
        }

        @Override
        public OutlineCoordinates[] newArray(int size) {
            return new OutlineCoordinates[size];
        }
    };
    /**********************************************************************************************/
}

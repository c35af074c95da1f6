package de.fenvonia.flinkster.api.hal3.damage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One damage of a vehicle, an element of the "damage" array of Damages:
 * {"id":"...","description":"...","outline-coordinates":{"x":120,"y":45}}. The coordinates mark
 * the damage on the vehicle outline image.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Damage implements Parcelable {

    /**
     * Only carried through the Parcel.
     */
    @JsonProperty("id")
    private String id;

    @JsonProperty("description")
    private String description;

    /**
     * The hyphenated JSON name cannot be a Java identifier, so the mapping is explicit.
     */
    @JsonProperty("outline-coordinates")
    private OutlineCoordinates outlineCoordinates;

    @JsonProperty("description")
    public String getDescription() {
        return description;
    }

    /**
     * Null when the damage has no place on the outline image.
     */
    @JsonProperty("outline-coordinates")
    public OutlineCoordinates getOutlineCoordinates() {
        return outlineCoordinates;
    }

    /**********************************************************************************************/
    //Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these back in the same order; keep both in step.
        dest.writeString(this.id);
        dest.writeString(this.description);
        // writeParcelable also accepts null, so a damage without coordinates survives the Parcel
        // as null.
        dest.writeParcelable(this.outlineCoordinates, flags);
    }

    public Damage() {
    }

    protected Damage(Parcel in) {
        this.id = in.readString();
        this.description = in.readString();
        // The class loader is needed to find OutlineCoordinates' CREATOR by class name. A written
        // null comes back as null.
        this.outlineCoordinates = in.readParcelable(OutlineCoordinates.class.getClassLoader());
    }

    public static final Creator<Damage> CREATOR = new Creator<Damage>() {
        @Override
        public Damage createFromParcel(Parcel source) {
            return new Damage(source);
        }

        @Override
        public Damage[] newArray(int size) {
            return new Damage[size];
        }
    };
    /**********************************************************************************************/
}

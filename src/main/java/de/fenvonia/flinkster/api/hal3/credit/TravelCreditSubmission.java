/*
 * A travel credit offer that Jackson reads from JSON with uid, name, cost and value, ignoring
 * unknown fields. It also travels through Android Parcels, where cost and value go in as nested
 * Parcelables. Instances sort by uid.
 */
package de.fenvonia.flinkster.api.hal3.credit;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TravelCreditSubmission implements Parcelable, Comparable<TravelCreditSubmission> {

	@JsonProperty("uid") private String uid;
	@JsonProperty("name") private String name;
	@JsonProperty("cost") private Cost cost;
	@JsonProperty("value") private Value value;
	
	@JsonProperty("uid")
	public String getUid() {
		return uid;
	}
	
	@JsonProperty("name")
	public String getName() {
		return name;
	}
	
	@JsonProperty("cost")
	public Cost getCost() {
		return cost;
	}
	
	@JsonProperty("value")
	public Value getValue() {
		return value;
	}

	/************************************************************************************************/
    //Parcelable

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.uid);
		dest.writeString(this.name);
		dest.writeParcelable(this.cost, flags);
		dest.writeParcelable(this.value, flags);
	}

	/**
	 * No-argument constructor that Jackson uses to create an instance before it fills the
	 * annotated fields.
	 */
	public TravelCreditSubmission() {
	}

	/**
	 * Reads in exactly the order writeToParcel wrote: uid, name, cost, value; changing one side
	 * alone mixes up the fields. Cost and Value are restored with their own class loaders.
	 */
	protected TravelCreditSubmission(Parcel in) {
		this.uid = in.readString();
		this.name = in.readString();
		this.cost = in.readParcelable(Cost.class.getClassLoader());
		this.value = in.readParcelable(Value.class.getClassLoader());
	}

	public static final Parcelable.Creator<TravelCreditSubmission> CREATOR = new Parcelable.Creator<TravelCreditSubmission>() {
		@Override
		public TravelCreditSubmission createFromParcel(Parcel source) {
			return new TravelCreditSubmission(source);
		}

		@Override
		public TravelCreditSubmission[] newArray(int size) {
			return new TravelCreditSubmission[size];
		}
	};

	/************************************************************************************************/


	@Override
	public int compareTo(TravelCreditSubmission travelCreditSubmission) {
		// Ordering is the String order of uid, for example "a1" before "b0". A null uid on either
		// object throws NullPointerException.
		return this.uid.compareTo(travelCreditSubmission.getUid());
	}
}

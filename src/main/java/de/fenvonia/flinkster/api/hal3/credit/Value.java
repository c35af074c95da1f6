package de.fenvonia.flinkster.api.hal3.credit;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * What a travel credit submission adds to the balance, in the JSON as
 * {"amount":"2500","currency":"EUR"}. The amount is the text the server sends (minor units);
 * the caller parses it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Value implements Parcelable {

	@JsonProperty("amount") private String amount;
	@JsonProperty("currency") private String currency;

	@JsonProperty("amount")
	public String getAmount() {
		return amount;
	}

	@JsonProperty("currency")
	public String getCurrency() {
		return currency;
	}

	/************************************************************************************************/
	//Parcelable

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor reads fields back in this exact order; change both together.
		dest.writeString(this.amount);
		dest.writeString(this.currency);
	}

	/**
	 * Jackson needs this no-argument constructor.
	 */
	public Value() {
	}

	protected Value(Parcel in) {
		this.amount = in.readString();
		this.currency = in.readString();
	}

	public static final Parcelable.Creator<Value> CREATOR = new Parcelable.Creator<Value>() {
		@Override
		public Value createFromParcel(Parcel source) {
			return new Value(source);
		}

		@Override
		public Value[] newArray(int size) {
			return new Value[size];
		}
	};

	/************************************************************************************************/
}

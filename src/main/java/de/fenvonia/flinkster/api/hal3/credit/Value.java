package de.fenvonia.flinkster.api.hal3.credit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a travel credit submission adds to the balance, in the JSON as
 * {"amount":"2500","currency":"EUR"}, read like its Cost.
 */
public class Value extends Cost {

	/**
	 * Jackson needs this no-argument constructor.
	 */
	public Value() {
	}

	protected Value(Parcel in) {
		// Value has no state of its own: Cost's writeToParcel and this constructor carry both
		// fields in the same order.
		super(in);
	}

	/**
	 * Its own CREATOR, so that unparcelling creates a Value.
	 */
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
}

// Stand-in for Google Play services places (com.google.android.gms.location.places.AutocompleteFilter):
// the kind of place a search looks for. The stand-in search geocodes with the framework Geocoder,
// which has no such filter, so it finds addresses and places alike.
package com.google.android.gms.location.places;

public final class AutocompleteFilter {

	private final int typeFilter;

	private AutocompleteFilter(int typeFilter) {
		this.typeFilter = typeFilter;
	}

	@Override
	public String toString() {
		return "AutocompleteFilter{typeFilter=" + typeFilter + "}";
	}

	public static final class Builder {
		private int typeFilter;

		public Builder setTypeFilter(int typeFilter) {
			this.typeFilter = typeFilter;
			return this;
		}

		public AutocompleteFilter build() {
			return new AutocompleteFilter(typeFilter);
		}
	}
}

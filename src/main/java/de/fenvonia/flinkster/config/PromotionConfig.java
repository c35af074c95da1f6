/*
 * Parcelable value object with a promotion's call-to-action link, the time frame for showing it,
 * the minimum interval between two showings and the storage key for the last display time.
 */
package de.fenvonia.flinkster.config;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.Pair;

/**
 * Data object to configure a promotion; parcelable.
 */
public class PromotionConfig implements Parcelable {

    /**
     * Used by Android to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<PromotionConfig> CREATOR = new Creator<PromotionConfig>()
    {
        @Override
        public PromotionConfig createFromParcel(Parcel source)
        {
            return new PromotionConfig(source);
        }

        @Override
        public PromotionConfig[] newArray(int size)
        {
            return new PromotionConfig[size];
        }
    };

    private String url;       // link for the call to action
    private Pair<Long, Long> timeFrame; // Range of the time where it should be shown
    private int timeFrequencyInMS; // minimum time of between the two showings
    private String lastDisplayKeyName; // key for the storage of the last shown time.

    public PromotionConfig(String url, Pair<Long, Long> timeFrame, int timeFrequencyInMS, String lastDisplayKeyName) {
        this.url = url;
        this.timeFrame = timeFrame;
        this.timeFrequencyInMS = timeFrequencyInMS;
        this.lastDisplayKeyName = lastDisplayKeyName;
    }

    public String getUrl() {
        return url;
    }

    public Pair<Long, Long> getTimeFrame() {
        return timeFrame;
    }

    public int getTimeFrequencyInMS() {
        return timeFrequencyInMS;
    }

    public String getLastDisplayKeyName() {
        return lastDisplayKeyName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order of url, frequency, key, start and end must match the read order in the
     * Parcel constructor. The time frame and both its values must be non-null, since they are
     * unboxed to longs.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(timeFrequencyInMS);
        dest.writeString(lastDisplayKeyName);
        dest.writeLong(timeFrame.first);
        dest.writeLong(timeFrame.second);
    }

    /**
     * Reads fields in the same order as writeToParcel and rebuilds the time frame from its two
     * longs, so an unparceled config always has a time frame.
     */
    protected PromotionConfig(Parcel in) {
        this.url = in.readString();
        this.timeFrequencyInMS = in.readInt();
        this.lastDisplayKeyName = in.readString();
        long start = in.readLong();
        long end = in.readLong();
        this.timeFrame = new Pair<>(start, end);

    }
}

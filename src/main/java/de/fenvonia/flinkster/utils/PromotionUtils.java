/*
 * Builds a promotion config from a fixed time frame and shows the promotion fragment. The fragment
 * decides from the stored preferences whether it may appear.
 */
package de.fenvonia.flinkster.utils;

import android.content.SharedPreferences;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.Pair;

import de.fenvonia.flinkster.api.constants.LegacyPrefKeys;
import de.fenvonia.flinkster.config.PromotionConfig;
import de.fenvonia.flinkster.fragments.PromotionFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class PromotionUtils {
    private PromotionUtils() {
    }

    public static void showEMPromotion(SharedPreferences preferences, FragmentManager childFragmentManager) {
        final String stadt_rad_start_date = "2016-06-10 00:00:01";
        final String stadt_rad_end_date = "2016-07-12 00:00:00";

        // The dates are parsed with a fixed locale in the device's default time zone. A parse
        // failure is only printed and leaves a date null, which skips the promotion.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMANY);
        Date stadnStartDate = null;
        Date stadnEndDate = null;
        try {
            stadnStartDate = df.parse(stadt_rad_start_date);
            stadnEndDate = df.parse(stadt_rad_end_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (stadnStartDate != null && stadnEndDate != null) {
            // Three days in milliseconds, 3*24*60*60*1000 = 259,200,000, which fits in an int.
            final int startTimeInterval = 3 * 24 * 60 * 60 * 1000;
            // Start and end go into the pair as epoch milliseconds, and the enum constant's name
            // serves as the preference key.
            Pair<Long, Long> timeFrame = new Pair<>(stadnStartDate.getTime(), stadnEndDate.getTime());
            PromotionConfig config = new PromotionConfig("http://promotion.example/popup", timeFrame, startTimeInterval, LegacyPrefKeys.EM_PROMOTION_LAST_DISPLAY.name());
            PromotionFragment dFragment = PromotionFragment.newInstance(config);
            dFragment.showIfAllowed(preferences, childFragmentManager);
        }
    }

}

/*
 * Holds the SDK screen style values in one shared, lazily created instance: mostly colors as
 * "#"-prefixed hex strings, plus an app name, a client name and a support hotline. The constructor
 * sets fixed defaults. On its first call only, getInstance overwrites a subset of the colors with
 * colors read from the app resources, and later calls return the same object whatever context they
 * pass. Fields are public and mutable, so a change made by any caller is seen by all holders of
 * the instance.
 */
package de.dallavex.identityvideo;

import android.content.Context;
import android.content.res.Resources;

import de.dallavex.identityvideo.sdk.R;

public class Style {
    public String styleNavigationBarBackground;

    public String styleButtonBorder;
    public String styleButtonBackground;
    public String styleButtonText;

    /**
     * The only non-string setting, a boxed Boolean set to true both in the constructor and in
     * getInstance.
     */
    public Boolean styleWelcomeLogoDoTint;
    public String styleWelcomeLogo;
    public String styleWelcomeCaption;
    public String styleWelcomeText;
    public String styleWelcomeIconCaption;
    public String styleWelcomeBoxBackground;
    public String styleWelcomeBoxText;
    public String styleWelcomeInputCaption;
    public String styleWelcomeInputHint;
    public String styleWelcomeInputText;
    public String styleWelcomeInfoButton;
    public String styleWelcomeCheckboxText;
    public String styleWelcomeCheckboxTextHighlight;

    public String styleInformationCaption;
    public String styleInformationIcons;
    public String styleInformationIconsCaption;
    public String styleInformationIconsText;

    public String styleIdentificationMessageBackground;
    public String styleIdentificationProgressBackground;
    public String styleIdentificationProgressForeground;

    /**
     * Plain display text, not colors.
     */
    public String styleApp;
    public String styleClient;

    /**
     * Holds a tel: string rather than a color.
     */
    public String styleSupportHotline;

    /**
     * Created by getInstance and never reset here, so the resource colors read on first use stay
     * in place afterwards.
     */
    private static Style mInstance = null;

    /**
     * Fields that getInstance does not overwrite keep these values; for example styleWelcomeText
     * stays "#364D4D".
     */
    protected Style () {
        // Values
        styleNavigationBarBackground = "#009DCC";

        styleButtonBorder = "#00617D";
        styleButtonBackground = "#CCEBF5";
        styleButtonText = "#00617D";

        styleWelcomeLogoDoTint = true;
        styleWelcomeLogo = "#009DCC";
        styleWelcomeCaption =  "#009DCC";
        styleWelcomeText = "#364D4D";
        styleWelcomeIconCaption = "#364D4D";
        styleWelcomeBoxBackground = "#F2F2F2";
        styleWelcomeBoxText = "#364D4D";

        styleWelcomeInputCaption = "#364D4D";
        styleWelcomeInputHint = "#C7C7CD";
        styleWelcomeInputText = "#364D4D";

        styleWelcomeInfoButton = "#009DCC";

        styleWelcomeCheckboxText = "#364D4D";
        styleWelcomeCheckboxTextHighlight = "#009DCC";

        styleInformationCaption = "#364D4D";
        styleInformationIcons = "#1F497D";
        styleInformationIconsCaption = "#009DCC";
        styleInformationIconsText = "#364D4D";

        styleIdentificationMessageBackground = "#00617D";
        styleIdentificationProgressBackground = "#005770";
        styleIdentificationProgressForeground = "#00617D";

        styleApp = "Demo App";
        styleClient = "Demo Client";

        styleSupportHotline = "tel: +495550000000";
    }

    /**
     * Synchronized so concurrent first calls create and fill only one instance; the context is
     * used only on that first call.
     */
    public static synchronized Style getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Style();

            Resources res = context.getResources();
            // getColor returns a packed ARGB int that toHexString prints in lowercase, so an
            // opaque color 0xFF009DCC becomes "#ff009dcc", eight digits including alpha, unlike
            // the six-digit defaults.
            mInstance.styleNavigationBarBackground = "#" + Integer.toHexString(res.getColor(R.color.color_accent));
            mInstance.styleButtonBorder = "#" + Integer.toHexString(res.getColor(R.color.color_primary));
            mInstance.styleButtonBackground = "#" + Integer.toHexString(res.getColor(R.color.button_primary_background));
            mInstance.styleButtonText = "#" + Integer.toHexString(res.getColor(R.color.color_primary));

            mInstance.styleWelcomeLogoDoTint = true;
            mInstance.styleWelcomeLogo = "#" + Integer.toHexString(res.getColor(R.color.color_accent));
            mInstance.styleWelcomeCaption = "#" + Integer.toHexString(res.getColor(R.color.color_accent));
            mInstance.styleWelcomeInfoButton = "#" + Integer.toHexString(res.getColor(R.color.color_accent));
            mInstance.styleWelcomeCheckboxTextHighlight = "#" + Integer.toHexString(res.getColor(R.color.color_accent));

            mInstance.styleInformationIconsCaption = "#" + Integer.toHexString(res.getColor(R.color.color_accent));


            // Message background and progress foreground share color_primary, while
            // styleIdentificationProgressBackground keeps its "#005770" default.
            mInstance.styleIdentificationMessageBackground = "#" + Integer.toHexString(res.getColor(R.color.color_primary));
            mInstance.styleIdentificationProgressForeground = "#" + Integer.toHexString(res.getColor(R.color.color_primary));
        }
        return mInstance;
    }
}

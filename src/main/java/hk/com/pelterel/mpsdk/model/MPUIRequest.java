/*
 * Describes UI settings sent as JSON: confirm dialog texts, a title, and title and theme colours
 * given as "R,G,B" strings. getObject parses the JSON with AppLog.getGson(). getTitleColor and
 * getThemeColor turn the colour strings into Android colour ints through getIntColorInColor. That
 * method returns -1 when a string is empty or cannot be parsed.
 */
package hk.com.pelterel.mpsdk.model;

import app.logging.AppLog;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

public class MPUIRequest {
    @SerializedName("confirmDialogTitle")
    public String confirmDialogTitle;
    @SerializedName("confirmDialogMessage")
    public String confirmDialogMessage;
    @SerializedName("confirmDialogPositive")
    public String confirmDialogPositive;
    @SerializedName("confirmDialogNegative")
    public String confirmDialogNegative;

    @SerializedName("title")
    public String title;

    /**
     * For Native Title Bar Color
     * Formatted as R,G,B, e.g. 0,0,0
     */
    @SerializedName("titleColor")
    public String titleColor;
    /**
     * Uses the same R,G,B format as titleColor.
     */
    @SerializedName("themeColor")
    public String themeColor;

    /**
     * Sets only the four dialog texts; title, titleColor and themeColor stay null.
     */
    public MPUIRequest(String confirmDialogTitle, String confirmDialogMessage, String confirmDialogPositive, String confirmDialogNegative) {
        this.confirmDialogTitle = confirmDialogTitle;
        this.confirmDialogMessage = confirmDialogMessage;
        this.confirmDialogPositive = confirmDialogPositive;
        this.confirmDialogNegative = confirmDialogNegative;
    }

    /**
     * Gson fills the fields by reflection, so the four-argument constructor is not run during
     * parsing.
     */
    public static MPUIRequest getObject(String json){
        return AppLog.getGson().fromJson(json, MPUIRequest.class);
    }

    public String getConfirmDialogMessage() {
        return confirmDialogMessage;
    }

    public String getConfirmDialogNegative() {
        return confirmDialogNegative;
    }

    public String getConfirmDialogPositive() {
        return confirmDialogPositive;
    }

    public String getConfirmDialogTitle() {
        return confirmDialogTitle;
    }

    /**
     * Splits on commas and needs exactly three parts, each read by Integer.parseInt: "0,128,255"
     * gives Color.rgb(0, 128, 255). Spaces are not trimmed, so "0, 128, 255" throws
     * NumberFormatException, which is printed and gives -1. "1,2,3,4" has four parts and also
     * gives -1, as does "1,2," because split drops trailing empty parts.
     */
    public final int getIntColorInColor(String color) {
        if (!AppLog.hasText(color)) {
            return -1;
        }

        List<String> colorItem = Arrays.asList(color.split(","));
        if (colorItem != null && colorItem.size() == 3) {
            try {
                int r = Integer.parseInt(colorItem.get(0));
                int g = Integer.parseInt(colorItem.get(1));
                int b = Integer.parseInt(colorItem.get(2));

                return Color.rgb(r, g, b);

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return -1;
    }

    /**
     * Parses themeColor again on every call; getThemeColorString returns the raw text.
     */
    public int getThemeColor() {
        return getIntColorInColor(themeColor);
    }

    public String getThemeColorString() {
        return themeColor;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Same conversion as getThemeColor, applied to titleColor.
     */
    public int getTitleColor() {
        return getIntColorInColor(titleColor);
    }

    public String getTitleColorString() {
        return titleColor;
    }

    public void setConfirmDialogMessage(String confirmDialogMessage) {
        this.confirmDialogMessage = confirmDialogMessage;
    }

    public void setConfirmDialogNegative(String confirmDialogNegative) {
        this.confirmDialogNegative = confirmDialogNegative;
    }

    public void setConfirmDialogPositive(String confirmDialogPositive) {
        this.confirmDialogPositive = confirmDialogPositive;
    }

    public void setConfirmDialogTitle(String confirmDialogTitle) {
        this.confirmDialogTitle = confirmDialogTitle;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }
}

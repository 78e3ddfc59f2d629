/*
 * Language codes "zh" and "en" that select between Chinese and English texts.
 */
package hk.com.pelterel.mpsdk.model;

public class MPLanguage {
    public static final String CHINESE_ZH = "zh";
    public static final String ENGLISH = "en";
}

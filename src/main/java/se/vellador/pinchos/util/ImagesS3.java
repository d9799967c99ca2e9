package se.vellador.pinchos.util;

import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Builds image URLs of the form base, language, then image.version.extension, taking the language
 * from the device locale when none is given.
 */
public class ImagesS3 {
    static Set<String> supportedLanguages = new HashSet<String>(Arrays.asList("sv","en","da","nb","fi"));

    public static String getImageURL(String image, String version, String fileExtension) {
        String lang = resolveLanguageForS3();
        return getImageURL(image, version, fileExtension, lang);
    }

    public static String getImageURL(String image, String version, String fileExtension, String language) {
        String imageURL = "https://statics.shop.example/app/images/"+language+"/"+image+"."+version+"."+fileExtension;
        Log.d("S3 Images", imageURL);
        return imageURL;
    }

    /**
     * Falls back to en when the locale's language is not in supportedLanguages. For example, a
     * German locale gives de, which is absent, so en is used.
     */
    public static String resolveLanguageForS3() {
        Locale locale = Locale.getDefault();
        if (locale != null) {
            String localeLanguage = locale.getLanguage();
            Log.d("S3 Images", localeLanguage);
            return localeLanguage != null && supportedLanguages.contains(localeLanguage) ? localeLanguage : "en";
        }
        return "en";
    }

    /**
     * Resolves to bonus_info.1.jpg under the resolved language folder, such as sv.
     */
    public static String getBonusInfoImageUrl() {
        return getImageURL("bonus_info", "1", "jpg");
    }

}

/*
 * Checks ADF property values against per-property rules and supplies a localized description of
 * each rule. isValidEntry picks the rule by exact property name: length limits, ASCII-only text, a
 * single keyword or empty, integers, fixed-length codes, and date patterns checked through private
 * helpers. Names it does not know are accepted. getDescription builds a name-to-text map on first
 * use from a resource bundle, which a static initializer loads once per class, in a locale chosen
 * from the system property "local.language".
 */
package com.ixvano.kvem.environment;

import com.sun.kvem.environments.Validator;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class JamValidator implements Validator {

    /**
     * Filled on the first getDescription call and then reused by this instance. Nothing
     * synchronizes the filling.
     */
    Map map;
    /**
     * Shared by every instance; it is set once when the class initializes.
     */
    private static ResourceBundle bundle;

    static {
        // The JVM default locale is kept unless "local.language" is "japanese" or "english",
        // compared ignoring case.
        Locale defaultLocale = Locale.getDefault();
        try {
            String loc = System.getProperty("local.language");
            if ("japanese".equalsIgnoreCase(loc)) {
                defaultLocale = Locale.JAPAN;
            } else if ("english".equalsIgnoreCase(loc)) {
                defaultLocale = Locale.US;
            }
            bundle = ResourceBundle.getBundle("com.ixvano.kvem.environment.BeanConfig", defaultLocale);
        } catch (MissingResourceException e) {
            System.err.println("Bean Configuration file not found for locale "+defaultLocale);
            // A missing bundle ends the whole VM with status 1 during class initialization, so no
            // instance can ever run without a bundle.
            System.exit(1);
        }
    }

    /**
     * Both arguments must be non-null, since methods are called on them directly. Names match
     * case-sensitively and exactly once in this chain. Empty values are not uniformly allowed: for
     * example "" passes AppName but fails AppSize.
     */
    public boolean isValidEntry(final String propertyName,
                                final String propertyValue) {
        if (propertyName.compareTo("AppName") == 0) {
            // The limit counts chars, not bytes, and AppName has no ASCII check, so 16 non-ASCII
            // characters pass.
            if (propertyValue.length() <= 16) {
                return true;
            } else {
                return false;
            }
        } else if (propertyName.compareTo("AppVer") == 0) {
            if (isAscii(propertyValue) && propertyValue.length() <= 10) {
                return true;
            } else {
                return false;
            }
        } else if (propertyName.compareTo("PackageURL") == 0) {
            if (isAscii(propertyValue) && propertyValue.length() <= 255) {
                return true;
            } else {
                return false;
            }
        } else if (propertyName.compareTo("AppSize") == 0) {
            try {
                // Anything Integer can parse is accepted, including negative numbers. An empty
                // value or one beyond int range fails.
                Integer value = new Integer(propertyValue);
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        } else if (propertyName.compareTo("KvmVer") == 0) {
            if (isAscii(propertyValue)) {
                return true;
            } else {
                return false;
            }
        } else if (propertyName.compareTo("SPsize") == 0) {
            // Accepts "" or up to 16 comma-separated integers; see checkSPsize.
            return checkSPsize(propertyValue);
        } else if (propertyName.compareTo("AppClass") == 0) {
            if (isAscii(propertyValue) && propertyValue.length() <= 255) {
                return true;
            } else {
                return false;
            }
        } else if (propertyName.compareTo("AppParam") == 0) {
            if (isAscii(propertyValue) && propertyValue.length() <= 255) {
                return true;
            } else {
                return false;
            }
        } else if (propertyName.compareTo("UseNetwork") == 0) {
            // Like the other keyword properties, the match is exact and case-sensitive: "http" or
            // "" passes, "HTTP" fails.
            if (propertyValue.compareTo("http") == 0 || propertyValue.length() == 0) {
                return true;
            } else {
                return false;
            }
        } else if (propertyName.compareTo("LastModified") == 0) {
            // The day and month names are English whatever the default locale is.
            return checkFormat("EEE, dd MMM yyyy HH:mm:ss", propertyValue);
        } else if (propertyName.compareTo("TargetDevice") == 0) {
            if (isAscii(propertyValue)) {
                return true;
            } else {
                return false;
            }
        } else if (propertyName.compareTo("LaunchAt") == 0) {
            // Accepts "" or a schedule that starts with T, D, W or I; see isCorrectLaunchFormat.
            if (isCorrectLaunchFormat(propertyValue)) {
                return true;
            } else {
                return false;
            }
        } else if (propertyName.compareTo("ProfileVer") == 0) {
            if (isAscii(propertyValue)) {
                return true;
            } else {
                return false;
            }
        } else if (propertyName.compareTo("MyConcierge") == 0) {
            if (propertyValue.compareTo("yes") == 0 || propertyValue.length() == 0) {
                return true;
            } else {
                return false;
            }
        } else if (propertyName.compareTo("UseTelephone") == 0) {
            if (propertyValue.compareTo("call") == 0 || propertyValue.length() == 0) {
                return true;
            } else {
                return false;
            }
        } else if (propertyName.compareTo("UseBrowser") == 0) {
            if (propertyValue.compareTo("launch") == 0 || propertyValue.length() == 0) {
                return true;
            } else {
                return false;
            }
        } else if (propertyName.compareTo("LaunchByMail") == 0) {
            if (isAscii(propertyValue)) {
                return true;
            } else {
                return false;
            }
        } else if (propertyName.compareTo("LaunchByBrowser") == 0) {
            if (isAscii(propertyValue)) {
                return true;
            } else {
                return false;
            }
        } else if (propertyName.compareTo("AllowPushBy") == 0) {
            if (isAscii(propertyValue)) {
                return true;
            } else {
                return false;
            }
        } else if (propertyName.compareTo("AppTrace") == 0) {
            if (propertyValue.compareTo("on") == 0 || propertyValue.length() == 0) {
                return true;
            } else {
                return false;
            }
        } else if (propertyName.compareTo("ConfigurationVer") == 0) {
            if (isAscii(propertyValue)) {
                return true;
            } else {
                return false;
            }
        } else if (propertyName.compareTo("DrawArea") == 0) {
            // Accepts "" or two integers joined by a lowercase 'x'; see checkDrawArea.
            return checkDrawArea(propertyValue);
        } else if (propertyName.compareTo("GetSysInfo") == 0) {
            if (propertyValue.compareTo("yes") == 0 || propertyValue.length() == 0) {
                return true;
            } else {
                return false;
            }
        } else if (propertyName.compareTo("TrustedAPID") == 0) {
            // Character.isDigit also accepts non-ASCII Unicode digits, so the test checks only the
            // length of 11 and digit-ness, not ASCII.
            if (propertyValue.length() == 0) {
                return true;
            } else if (propertyValue.length() == 11) {
                for (int i = 0; i < propertyValue.length(); i++) {
                    if (!Character.isDigit(propertyValue.charAt(i))) {
                        return false;
                    }
                }
                return true;
            } else {
                return false;
            }
        } else if (propertyName.compareTo("TrustedLmd") == 0) {
            if (propertyValue.length() == 0) {
                return true;
            } else {
                // Fourteen ASCII characters that must round-trip through yyyyMMddHHmmss. For
                // example, "20301224093000" passes and "20301324093000" fails, because month 13 is
                // rejected by strict parsing.
                if (isAscii(propertyValue) && propertyValue.length() == 14) {
                    return checkFormat("yyyyMMddHHmmss", propertyValue);
                } else {
                    return false;
                }
            }
        } else if (propertyName.compareTo("LaunchByApp") == 0) {
            if (propertyValue.compareTo("deny") == 0 || propertyValue.length() == 0) {
                return true;
            } else {
                return false;
            }
        } else if (propertyName.compareTo("MessageCode") == 0) {
            if (propertyValue.length() == 0) {
                return true;
            } else if (propertyValue.length() == 10) {
                for (int i = 0; i < propertyValue.length(); i++) {
                    if (!Character.isLetterOrDigit(propertyValue.charAt(i))) {
                        return false;
                    }
                }
                return true;
            } else {
                return false;
            }
        } else if (propertyName.compareTo("AccessUserInfo") == 0) {
            if (propertyValue.compareTo("yes") == 0 || propertyValue.length() == 0) {
                return true;
            } else {
                return false;
            }
        } else if (propertyName.compareTo("GetUtn") == 0) {
            if (isAscii(propertyValue)) {
                return true;
            } else {
                return false;
            }
        } else if (propertyName.compareTo("IletPreserve") == 0) {
            if (propertyValue.compareTo("deny") == 0 || propertyValue.length() == 0) {
                return true;
            } else {
                return false;
            }
        } else if (propertyName.compareTo("LaunchApp") == 0) {
            if (propertyValue.compareTo("yes") == 0 || propertyValue.length() == 0) {
                return true;
            } else {
                return false;
            }
        } else if (propertyName.compareTo("RemoteControl") == 0) {
            if (propertyValue.compareTo("yes") == 0 || propertyValue.length() == 0) {
                return true;
            } else {
                return false;
            }
        } else if (propertyName.compareTo("FeliCaCPID") == 0) {
            if (propertyValue.length() == 0) {
                return true;
            } else if (propertyValue.length() == 32) {
                for (int i = 0; i < propertyValue.length(); i++) {
                    if (!Character.isLetterOrDigit(propertyValue.charAt(i))) {
                        return false;
                    }
                }
                return true;
            } else {
                return false;
            }
        } else if (propertyName.compareTo("FeliCaPIN") == 0) {
            if (propertyValue.length() == 0) {
                return true;
            } else if ((6 <= propertyValue.length() ) &&
                (propertyValue.length() <= 8)) {
                // Six to eight characters that parse as an int. Eight digits always fit in an int,
                // and a leading minus also parses, so "-12345" passes.
                try {
                    Integer value = new Integer(propertyValue);
                    return true;
                } catch (NumberFormatException e) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            // Any property name not listed above is accepted with any value.
            return true;
        }
    }

    /**
     * Rejects any char above 0x7F; control characters and the empty string pass.
     */
    private boolean isAscii(String str) {
        int len = str.length();
        for (int i = 0; i < len; i++) {
            if (str.charAt(i) > 0x7F) {
                return false;
            }
        }
        return true;
    }

    /**
     * The first character picks the schedule kind, and substring(2) skips the second character
     * without checking it. For example, "T 09:30" checks "09:30" against HH:mm, "W 08:00@Mon"
     * checks against HH:mm@EEE, and "I 60" passes because 60 is a positive integer. T, D and W
     * take comma-separated lists, and each item must match.
     */
    private boolean isCorrectLaunchFormat(String str) {
        if (str.compareTo("") == 0) {
            return true;
        }
        // Fewer than 3 characters cannot hold a kind letter, a separator and any value.
        if (str == null || str.length() < 3) {
            return false;
        }
        int first = str.charAt(0);
        String date = null;
        String format1 = null;
        String format2 = null;

        switch (first) {
            case 'T': // non-recurring with no date
                // Time only, with no date, such as "T 21:15".
                date = str.substring(2);
                format1 = "HH:mm";
                break;
            case 'D': // non-recurring with date
                // For D, the year is optional: "D 09:30@12/24/2030" matches the first format and
                // "D 09:30@12/24" matches the second.
                date = str.substring(2);
                format1 = "HH:mm@MM/dd/yyyy";
                format2 = "HH:mm@MM/dd";
                break;

            case 'W': // weekly
                date = str.substring(2);
                format1 = "HH:mm@EEE";
                break;
            case 'I': // interval
                date = str.substring(2);
                try {
                    // The interval must parse as an int greater than zero; "I 0" and "I -5" fail.
                    if (new Integer(date).intValue() > 0) {
                        return true;
                    } else {
                        return false;
                    }
                } catch (NumberFormatException e) {
                    return false;
                }
            default:
                return false;
        }
        // Empty tokens are skipped and each token is trimmed, so "T 09:30, 18:00" checks "09:30"
        // and "18:00". The else branch runs only when the text is all commas, which then fails
        // checkFormat.
        StringTokenizer strTok = new StringTokenizer(date, ",");
        if (strTok.hasMoreTokens()) {
            do {
                // Reached only after every earlier token matched, so running out of tokens means
                // the whole list is valid.
                if (!strTok.hasMoreTokens()) {
                    return true;
                }

                String token = strTok.nextToken().trim();
                boolean b = checkFormat(format1, token);
                // Only the D kind sets format2, so it is the only kind that gets a second chance
                // per token.
                if (!b && format2 != null) {
                    b = checkFormat(format2, token);
                }
                if (!b) {
                    return false;
                }
            } while (true);
        } else {
            boolean b = checkFormat(format1, date);
            if (!b && format2 != null) {
                b = checkFormat(format2, date);
            }
            if (!b) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Strictly parses the text in US English, then formats the parsed date back and requires an
     * exact match. This rejects input that parse would otherwise tolerate: "9:30" parses under
     * HH:mm but formats as "09:30", and "09:30xyz" parses but leaves trailing text, so both fail.
     */
    private boolean checkFormat(final String dateFormat, final String str) {
        DateFormat df = new SimpleDateFormat(dateFormat, Locale.US);
        df.setLenient(false);
        try {
            Date date = df.parse(str);
            // The second formatter is only used to format, so its default leniency has no effect
            // on the comparison.
            DateFormat newDf = new SimpleDateFormat(dateFormat, Locale.US);
            String newDate = newDf.format(date);
            if (newDate.compareTo(str) != 0) {
                return false;
            } else {
                return true;
            }
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Accepts "" or 1 to 16 integers separated by commas. "1024,2048" passes, "1024,abc" fails,
     * and ",1024" is rejected by the edge check.
     */
    private boolean checkSPsize(String str) {
        if (str.length() == 0) {
            return true;
        }
        try {
            if (str.startsWith(",") || str.endsWith(",")) {
                return false;
            }
            // StringTokenizer skips empty tokens, so an inner double comma such as "1,,2" counts
            // as two values and passes.
            StringTokenizer strTok = new StringTokenizer(str, ",");
            if (strTok.countTokens() > 16) {
                return false;
            }
            while (strTok.hasMoreTokens()) {
                try {
                    String token = strTok.nextToken();
                    Integer value = new Integer(token);
                } catch (NumberFormatException e) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Parses with the pattern "{0}x{1}" and then requires both parts to be ints. "240x320" passes.
     * "240X320" fails to parse because the separator is a lowercase 'x'. "2x3x4" puts "3x4" in the
     * second part, which is not an int.
     */
    private boolean checkDrawArea(String str) {
        if (str.length() == 0) {
            return true;
        }
        Object[] args;
        try {
            MessageFormat mf = new MessageFormat("{0}x{1}");
            args = mf.parse(str);
        } catch (ParseException e) {
            return false;
        }
        try {
            Integer value1 = new Integer((String) args[0]);
            Integer value2 = new Integer((String) args[1]);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Returns null for names not in the map. The map holds the same 34 names that isValidEntry
     * tests explicitly, each looked up under its own bundle key. If a key is missing from the
     * bundle, getString throws MissingResourceException; because the map was already assigned, it
     * stays partly filled and later calls return null for the names not yet added.
     */
    public String getDescription(final String propertyName) {
        if (map == null) {
            map = new HashMap();
            map.put("AppName", bundle.getString("APP_NAME_FORMAT"));
            map.put("AppVer", bundle.getString("APP_VER_FORMAT"));
            map.put("PackageURL", bundle.getString("PACK_URL_FORMAT"));
            map.put("AppSize", bundle.getString("APP_SIZE_FORMAT"));
            map.put("KvmVer", bundle.getString("KVM_VER_FORMAT"));
            map.put("SPsize", bundle.getString("SP_SIZE_FORMAT"));
            map.put("AppClass", bundle.getString("APP_CLASS_FORMAT"));
            map.put("AppParam", bundle.getString("APP_PARAM_FORMAT"));
            map.put("UseNetwork", bundle.getString("USE_NETWORK_FORMAT"));
            map.put("LastModified", bundle.getString("LAST_MOD_FORMAT"));
            map.put("TargetDevice", bundle.getString("TARGET_DEV_FORMAT"));
            map.put("LaunchAt", bundle.getString("LAUNCH_AT_FORMAT"));
            map.put("ProfileVer", bundle.getString("PROFILE_VER_FORMAT"));
            map.put("MyConcierge", bundle.getString("CONCIERGE_FORMAT"));
            map.put("UseTelephone", bundle.getString("USE_TEL_FORMAT"));
            map.put("UseBrowser", bundle.getString("USE_BROWSER_FORMAT"));
            map.put("LaunchByMail", bundle.getString("AT_MAIL_FORMAT"));
            map.put("LaunchByBrowser", bundle.getString("AT_BROWSER_FORMAT"));
            map.put("AllowPushBy", bundle.getString("PUSH_BY_FORMAT"));
            map.put("AppTrace", bundle.getString("APP_TRACE_FORMAT"));
            map.put("ConfigurationVer", bundle.getString("CONFIG_VER_FORMAT"));
            map.put("DrawArea", bundle.getString("DRAW_AREA_FORMAT"));
            map.put("GetSysInfo", bundle.getString("GET_SYS_INFO_FORMAT"));
            map.put("TrustedAPID", bundle.getString("TRUSTED_APID_FORMAT"));
            map.put("TrustedLmd", bundle.getString("TRUSTED_LMD_FORMAT"));
            map.put("LaunchByApp", bundle.getString("LAUNCH_BY_APP_FORMAT"));
            map.put("MessageCode", bundle.getString("MESSAGE_CODE_FORMAT"));
            map.put("AccessUserInfo", bundle.getString("ACCESS_INFO_FORMAT"));
            map.put("GetUtn", bundle.getString("GET_UTN_FORMAT"));
            map.put("IletPreserve", bundle.getString("ILET_PRESERV_FORMAT"));
            map.put("LaunchApp", bundle.getString("LAUNCH_APP_FORMAT"));
            map.put("RemoteControl", bundle.getString("REMOTE_CONTROL_FORMAT"));
            map.put("FeliCaCPID", bundle.getString("FELICA_CPID_FORMAT"));
            map.put("FeliCaPIN", bundle.getString("FELICA_PIN_FORMAT"));
        }
        return (String) map.get(propertyName);
    }

}

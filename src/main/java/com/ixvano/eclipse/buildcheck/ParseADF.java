/*
 * Validates the text of an application descriptor made of "Key = Value" lines against a fixed
 * table of 61 key names, reports every problem to a BuildErrorMessage, and returns 0 or -1. check
 * splits the text into lines and files each recognised key's trimmed value by table index through
 * define_adf. It then verifies the keys required for either the ordinary or the bookmark layout
 * and calls one set_ method per present key in ascending table order. Each set_ method validates
 * its value and stores a parsed form in an Adf, and matching_adf then checks rules that span
 * several keys using those parsed fields. All per-run state lives in instance fields that initAdf
 * resets, so two check calls on one instance must not overlap.
 */
package com.ixvano.eclipse.buildcheck;

import com.ixvano.eclipse.DoJaLaunchConfiguration;
import com.ixvano.eclipse.Resource;
import com.ixvano.eclipse.env.DoJaDeviceDisplayEntry;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.eclipse.core.runtime.CoreException;

public class ParseADF {
    /**
     * Message sink for the current run; check assigns it before any validator runs, and every
     * warning and error in this class goes through its setAdfCheckMessage.
     */
    private BuildErrorMessage errorMessage;
    /**
     * The position of each name is its key index: check's switch, the required-key tests and
     * matching_adf all refer to keys by these numbers, so inserting or reordering entries breaks
     * them. Lookups against this table ignore case, so "appname" and "AppName" are the same key.
     */
    private static String[] adfKey = {
        "AppType",                      // 0
        "AppName",                      // 1
        "AppVer",                       // 2
        "PackageURL",                   // 3
        "AppSize",                      // 4
        "ProfileVer",                   // 5
        "SPsize",                       // 6
        "AppClass",                     // 7
        "AppParam",                     // 8
        "LastModified",                 // 9
        "UseNetwork",                   // 10
        "TargetDevice",                 // 11
        "LaunchAt",                     // 12
        "UseTelephone",                 // 13
        "UseBrowser",                   // 14
        "UseDTV",                       // 15
        "LaunchByMail",                 // 16
        "LaunchByBrowser",              // 17
        "LaunchByBML",                  // 18
        "AllowPushBy",                  // 19
        "AppTrace",                     // 20
        "DrawArea",                     // 21
        "GetSysInfo",                   // 22
        "TrustedAPID",                  // 23
        "PackageHashCode",              // 24
        "CPValidation",                 // 25
        "LaunchByApp",                  // 26
        "MessageCode",                  // 27
        "AccessUserInfo",               // 28
        "GetUtn",                       // 29
        "LaunchApp",                    // 30
        "FeliCaCPID",                   // 31
        "FeliCaPIN",                    // 32
        "TrustedLmd",                   // 33
        "UseStorage",                   // 34
        "CPBindingAuth",                // 35
        "AppIcon",                      // 36
        "CPName",                       // 37
        "LaunchByToruCa",               // 38
        "AppDownLoadURL",               // 39
        "GetLocationParam",             // 40
        "AppMainTitle",                 // 41
        "DeniedMultiApp",               // 42
        "ConfigurationVer",             // 43
        "KvmVer",                       // 44
        "InnerPackageName",             // 45
        "InnerAppSize",                 // 46
        "Pallet",                       // 47
        "UseMSO",                       // 48
        "MenuTitleImage",               // 49
        "AppLabel",                     // 50
        "BookmarkURL",                  // 51
        "BookmarkAppURL",               // 52
        "BookmarkPreinType",            // 53
        "LaunchBySchedule",             // 54
        "LaunchByDataBox",              // 55
        "RestrictedAudioOutput",        // 56
        "VmOption",                     // 57
        "BookmarkSize",                 // 58
        "LaunchByFaceApp",              // 59
        "StartingAppImage",             // 60
    };

    /**
     * String.matches must match the whole string, so this pattern accepts only text made entirely
     * of ASCII characters, including the empty string. The callers' negated test
     * "!tmp.matches(P_NOT_ASCII)" therefore fires as soon as one non-ASCII character appears.
     */
    private static final String P_NOT_ASCII = "\\p{ASCII}*";
    /**
     * One or more ASCII digits with no sign and no length limit; a leading '-' is handled
     * separately by the callers that accept one.
     */
    private static final String P_NUM = "[0-9]+";
    
    
    /**
     * Raw trimmed value per key index, sized to the 61 table entries; it keeps the last non-empty
     * value seen for each key.
     */
    private String[] tmpAdfStr = new String[61];
    /**
     * Parsed results written by the set_ methods and read by matching_adf and by setters that
     * depend on earlier keys; initAdf replaces it at the start of each run.
     */
    private Adf tmpAdf = new Adf();
    /**
     * True for a key index only when that key's last occurrence carried a non-empty value; check
     * uses it both for the required-key tests and to decide which setters to call.
     */
    private boolean[] checkAdf = new boolean[adfKey.length];
    
    /**
     * Clears the per-run state so one instance can check several files in turn. The parsed values
     * in tmpAdf are reset here as well.
     */
    private void initAdf() {
        int i;
        this.tmpAdf = new Adf();
        // Both arrays are sized to the key table, so one loop bound clears presence flags and raw
        // values together.
        for (i = 0; i < ParseADF.adfKey.length; i++) {
            this.checkAdf[i] = false;
            this.tmpAdfStr[i] = null;
        }
    }
    
    /**
     * Records one key/value pair. It matches the key case-insensitively against the table, warns
     * about a repeated key in check-tool mode, and returns 0 in every case, so callers learn
     * nothing from the result.
     */
    private int define_adf(String key_str, String val_str,
            boolean call_from_ADF_check_tool) {
        boolean flag = false;
        int i = 0;
        
        // The value is trimmed here even though check already trimmed it, so define_adf can also
        // be given untrimmed input.
        val_str = val_str.trim();
        
        // A key spelled exactly "X-", in any case, is dropped before the table lookup and produces
        // no message.
        if (key_str.equalsIgnoreCase("X-")) {
            return 0;
        }
        
        for (i=0; i < tmpAdfStr.length; i++){
            if(key_str.equalsIgnoreCase(adfKey[i])) {
                // The duplicate warning fires only when an earlier occurrence left a non-empty
                // value and the call comes from the check tool; an earlier empty value leaves
                // tmpAdfStr null and triggers nothing.
                if (tmpAdfStr[i] != null && call_from_ADF_check_tool) {
                        this.errorMessage.setAdfCheckMessage(Resource.format(
                                "buildCheck.adf.Common.Wrn.DuplicateADFKey",
                                        adfKey[i])); 
                }
                // An empty value clears the presence flag but leaves any earlier text in
                // tmpAdfStr. For example, "AppName = Foo" followed by "AppName =" leaves AppName
                // counted as missing, and its setter is not called.
                if (val_str.length() == 0) {
                    checkAdf[i] = false;
                } else {
                    checkAdf[i] = true;
                    tmpAdfStr[i] = val_str;
                }
                // Marks the key as known so the invalid-key branch below is skipped.
                flag = true;
                break;
            }
        }
        if((flag == false) && call_from_ADF_check_tool) {
            // The formatted message is capped at 255 characters: a message of 255 or more is cut
            // to 252 characters and gets "..." appended, giving exactly 255.
            if (Resource.format("buildCheck.adf.Common.Wrn.InvalidADFKey",
                    key_str).length() < 255) {
                this.errorMessage.setAdfCheckMessage(Resource.format(
                        "buildCheck.adf.Common.Wrn.InvalidADFKey", key_str));
            } else {
                this.errorMessage.setAdfCheckMessage(
                        Resource.format("buildCheck.adf.Common.Wrn.InvalidADFKey",
                                key_str).substring(0, 252) + "...");
            }
        }
        return 0;
    }
    
    /**
     * Rejects some absolute http/https URLs and returns -2 for them. Anything that does not start
     * with either scheme, relative paths included, returns 0 and is accepted. Rejection happens
     * when nothing follows the scheme, when the host is a dotted four-part number, or when the
     * text after the scheme begins with a fixed 12-character host name followed by one of four
     * path prefixes.
     */
    private static int check_package_url(String url) {
        int protocolLen = 0;
        int hostLen = 0;
        // protocolLen is the scheme length to strip: 7 for the plain scheme and 8 for the secure
        // one.
        if (url.startsWith("http://")) {
            protocolLen = 7;
        } else if (!url.startsWith("https://")) {
            return 0;
        } else {
            protocolLen = 8;
        }
        
        String tmpURL = url.substring(protocolLen);
        String tmpHost;

        if (tmpURL == null || tmpURL.length() == 0) {
            return -2;
        }
        // hostLen ends up as the position of the first ':' or '/', whichever comes first. For
        // "srv:80/a", ':' is at 3 and '/' is at 6, so hostLen is 3 and the host is "srv".
        if (tmpURL.indexOf(":") != -1) {
            hostLen = tmpURL.indexOf(":");
        }
        if (tmpURL.indexOf("/") != -1) {
            if (hostLen != 0) {
                hostLen = Math.min(hostLen, tmpURL.indexOf("/"));
            } else {
                hostLen = tmpURL.indexOf("/");
            }
        }
        // hostLen stays 0 when neither separator occurs, and also when one sits at position 0; in
        // both cases the whole remainder is taken as the host.
        if (hostLen == 0) {
            tmpHost = tmpURL;
        } else {
            tmpHost = tmpURL.substring(0, hostLen);
        }
        if (isIPAddress(tmpHost)) {
            return -2;
        }
        // The prefix test runs on the whole remainder, and exactly 12 characters are then
        // stripped, so the path prefixes are compared only when the path follows the host
        // directly. With a port after the host, the remainder starts with ':' and none of the
        // prefixes match.
        if (tmpURL.startsWith("docomo.ne.jp")) {
            tmpHost = tmpURL.substring(12);
            if (tmpHost.startsWith("/ml/") || tmpHost.startsWith("/mn/") 
                    || tmpHost.startsWith("/imt/ml/") || tmpHost.startsWith("/imt/mn/")) {
                return -2;
            }
        }
        return 0;
    }
    
    /**
     * Returns true only when the text splits on '.' into exactly four parts and every part is a
     * digit string whose value lies between 0 and 255.
     */
    private static boolean isIPAddress(String tmpHost) {

        int i = 0;
        int ipAddress = 0;
        boolean result = false; 

        // String.split drops trailing empty strings, so a host with a trailing dot after four
        // numbers still yields four parts.
        String[] ipAddressArray = tmpHost.split("\\.");

        if (ipAddressArray.length == 4) {
            for (i = 0; i < ipAddressArray.length; i++) {
                if (!ipAddressArray[i].matches(P_NUM)) {
                    result = false;
                    return result;
                }
                // A digit run too long for an int makes parseInt throw, and the part then counts
                // as "not an address" rather than producing an error.
                try {
                    ipAddress = Integer.parseInt(ipAddressArray[i]);
                } catch (NumberFormatException e) {
                    result = false;
                    return result;
                }
                if (ipAddress < 0 || ipAddress > 255) {
                    result = false;
                    return result;
                } else {
                    // result becomes true only after a part passes; any failing part returns false
                    // at once, so a true result means all four parts passed.
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Returns true only when the text contains "://" and its first '/' is also its last character.
     */
    private boolean check_end_of_url(String url) {
        if (url.indexOf("://") != -1 && url.indexOf("/") == url.length() - 1) {
            return true;
        }
        return false;
    }
    
    private boolean check_file(String name) {
        // Tests whether the name ends in ".html", ".jam" or ".htm", ignoring case, by checking
        // that the last occurrence of the extension starts exactly its length from the end. For
        // "d/x.jam": 7 - 3 - 4 = 0, so the result is true.
        if (((name.length() - name.toLowerCase().lastIndexOf(".html")) - ".html".length() == 0)
                || ((name.length() - name.toLowerCase().lastIndexOf(".jam")) - ".jam".length() == 0)
                || ((name.length() - name.toLowerCase().lastIndexOf(".htm")) - ".htm".length() == 0)) {
            
            return true;
        }
        return false;
    }
    
    /**
     * Public entry point. adfUrl is used only to resolve a relative PackageURL, and
     * call_from_ADF_check_tool turns on the duplicate-key warning and turns off the device-display
     * test for DrawArea. Every setter and matching_adf return only 0 or -1, so the result is 0
     * when no error was found and -1 otherwise; warnings do not change it.
     */
    public int check(String content, String adfUrl, BuildErrorMessage msg,
            boolean call_from_ADF_check_tool) {
        int  i;
        int r;
        int tmpr;
        String[] copy_content;
        boolean hasBookmark = false;
        
        // The reset must come first, because parsed fields left over from a previous run would
        // otherwise feed the dependent setters and matching_adf.
        initAdf();
        this.errorMessage = msg;

        hasBookmark = false;
        // Splitting on '\n' alone leaves a trailing '\r' on Windows-style lines; the trim on each
        // line removes it.
        copy_content = content.split("\n");
        for (i = 0; i < copy_content.length; i++) {
            copy_content[i] = copy_content[i].trim();
            // Blank lines only produce a warning carrying the 1-based line number; for example,
            // the third line of the text is reported as 3. They do not affect the result.
            if (copy_content[i].length() == 0) {
                this.errorMessage.setAdfCheckMessage(Resource.format(
                        "buildCheck.adf.Common.Wrn.BlankLineIsIncluded", (i + 1)));
            } else if (copy_content[i].indexOf("#") != 0) {
                String[] tmp = {"",""};
                // The limit of 2 splits on the first '=' only, so "AppParam = a=b" yields key
                // "AppParam" and value "a=b". A line with no '=' keeps the default empty value and
                // is recorded as an absent key.
                String tmpTrim[] = copy_content[i].split("=", 2);
                tmp[0] = tmpTrim[0].trim();
                if (tmpTrim.length > 1) {
                    tmp[1] = tmpTrim[1].trim();
                }
                int searchCounter;
                // The key is looked up here as well as inside define_adf, because the index found
                // here decides bookmark mode and whether the unknown-key warning below applies.
                for (searchCounter = 0; searchCounter < adfKey.length
                        ; searchCounter++) {
                    if (tmp[0].equalsIgnoreCase(adfKey[searchCounter])) {
                        // Index 51 is BookmarkURL. Merely naming that key switches the file to the
                        // bookmark rules, even with an empty value; an empty value then fails the
                        // BookmarkURL presence test below.
                        if (searchCounter == 51) {
                            hasBookmark = true;
                        }

                        define_adf(tmp[0], tmp[1], call_from_ADF_check_tool);
                        break;
                    }
                }
                // The loop ran past the end, meaning no table entry matched. This warning is
                // issued whatever the tool flag says and is not length-capped.
                if (searchCounter == adfKey.length) {
                    this.errorMessage.setAdfCheckMessage(Resource.format(
                            "buildCheck.adf.Common.Wrn.InvalidADFKey", tmp[0]));
                }
            }
        }
        
        // Each missing or forbidden key sets r to -1, but the checks continue, so every such
        // problem is reported in a single run.
        r = 0;
        // Ordinary layout: AppName, PackageURL, AppSize, AppClass, LastModified and AppType
        // (indexes 1, 3, 4, 7, 9, 0) are required, and the bookmark keys 52, 53 and 58 must not
        // carry values.
        if (!hasBookmark) {
            if (!checkAdf[1]) {
                this.errorMessage.setAdfCheckMessage(Resource.getString(
                        "buildCheck.adf.AppName.Err.NotDefine"));
                r = -1;
            }
            if (!checkAdf[3]) {
                this.errorMessage.setAdfCheckMessage(Resource.getString(
                        "buildCheck.adf.PackageURL.Err.NotDefine"));
                r = -1;
            }
            if (!checkAdf[4]) {
                this.errorMessage.setAdfCheckMessage(Resource.getString(
                        "buildCheck.adf.AppSize.Err.NotDefine"));
                r = -1;
            }
            if (!checkAdf[7]) {
                this.errorMessage.setAdfCheckMessage(Resource.getString(
                        "buildCheck.adf.AppClass.Err.NotDefine"));
                r = -1;
            }
            if (!checkAdf[9]) {
                this.errorMessage.setAdfCheckMessage(Resource.getString(
                        "buildCheck.adf.LastModified.Err.NotDefine"));
                r = -1;
            }
            if (!checkAdf[0]) {
                this.errorMessage.setAdfCheckMessage(Resource.getString(
                        "buildCheck.adf.AppType.Err.NotDefine"));
                r = -1;
            }
            if (checkAdf[52]) {
                this.errorMessage.setAdfCheckMessage(Resource.getString(
                        "buildCheck.adf.BookmarkAppURL.Err.Define"));
                r = -1;
            }
            if (checkAdf[53]) {
                this.errorMessage.setAdfCheckMessage(Resource.getString(
                        "buildCheck.adf.BookmarkPreinType.Err.Define"));
                r = -1;
            }
            // Bookmark Attribute
            if (checkAdf[58]) {
                this.errorMessage.setAdfCheckMessage(Resource.getString(
                        "buildCheck.adf.BookmarkSize.Err.Define"));
                r = -1;
            }
        } else {
            // Bookmark layout: BookmarkURL, BookmarkAppURL, AppName and BookmarkPreinType are
            // required, and the ordinary required keys are not enforced.
            if (!checkAdf[51]) {
                this.errorMessage.setAdfCheckMessage(Resource.getString(
                        "buildCheck.adf.BookmarkURL.Err.NotDefine"));
                r = -1;
            }
            if (!checkAdf[52]) {
                this.errorMessage.setAdfCheckMessage(Resource.getString(
                        "buildCheck.adf.BookmarkAppURL.Err.NotDefine"));
                r = -1;
            } 
            if (!checkAdf[1]) {
                this.errorMessage.setAdfCheckMessage(Resource.getString(
                        "buildCheck.adf.AppName.Err.NotDefine"));
                r = -1;
            }
            if (!checkAdf[53]) {
                this.errorMessage.setAdfCheckMessage(Resource.getString(
                        "buildCheck.adf.BookmarkPreinType.Err.NotDefine"));
                r = -1;
            } 
        }

        // Setters run in ascending index order, not file order, and several depend on this.
        // AppType (0) is parsed before SPsize (6) and AppClass (7), which read app_type, and
        // SPsize (6) is parsed before UseMSO (48), which reads the stored scratchpad sizes.
        for (i = 0; i < tmpAdfStr.length; i++) {
            tmpr = 0;
            // Keys without a non-empty value are never validated. A failing setter reports its own
            // message and returns -1, and in most cases leaves its parsed field untouched.
            if (checkAdf[i]) {
                switch(i) {
                  case 0:                 /* AppType */
                      tmpr =this.set_app_type(tmpAdfStr[i]);
                      break;
                  case 1:                 /* AppName */
                      tmpr =this.set_application_name(tmpAdfStr[i]);
                      break;
                  case 2:                 /* AppVer */
                      tmpr =this.set_application_version(tmpAdfStr[i]);
                      break;
                  case 3:                 /* PackageURL */
                      // Only PackageURL needs the descriptor's own location, to turn a relative
                      // package path into a full one.
                      tmpr =this.set_package_url(tmpAdfStr[i], adfUrl);
                      break;
                  case 4:                 /* AppSize */
                      tmpr =this.set_application_size(tmpAdfStr[i]);
                      break;
                  case 5:                 /* ProfileVer */
                      tmpr =this.set_profile_version(tmpAdfStr[i]);
                      break;
                  case 6:                 /* SPsize */
                      tmpr =this.set_scratchpad_size(tmpAdfStr[i]);
                      break;
                  case 7:                 /* AppClass */
                      tmpr =this.set_application_class(tmpAdfStr[i]);
                      break;
                  case 8:                 /* AppParam */
                      tmpr =this.set_application_parameter(tmpAdfStr[i]);
                      break;
                  case 9:                 /* LastModified */
                      tmpr =this.set_last_modified(tmpAdfStr[i]);
                      break;
                  case 10:                /* UseNetwork */
                      tmpr =this.set_use_network(tmpAdfStr[i]);
                      break;
                  case 11:                /* TargetDevice */
                      tmpr =this.set_target_device(tmpAdfStr[i]);
                      break;
                  case 12:                /* LaunchAt */
                      tmpr =this.set_launch_at(tmpAdfStr[i]);
                      break;
                  case 13:                /* UseTelephone */
                      tmpr =this.set_use_telephone(tmpAdfStr[i]);
                      break;
                  case 14:                /* UseBrowser */
                      tmpr =this.set_use_browser(tmpAdfStr[i]);
                      break;
                  case 15:                /* UseDTV */
                      tmpr =this.set_use_dtv(tmpAdfStr[i]);
                      break;
                  case 16:                /* LaunchByMail */
                      tmpr =this.set_launch_by_mail(tmpAdfStr[i]);
                      break;
                  case 17:                /* LaunchByBrowser */
                      tmpr =this.set_launch_by_browser(tmpAdfStr[i]);
                      break;
                  case 18:                /* LaunchByBML */
                      tmpr =this.set_launch_by_bml(tmpAdfStr[i]);
                      break;
                  case 19:                /* AllowPushBy */
                      tmpr =this.set_allow_push_by(tmpAdfStr[i]);
                      break;
                  case 20:                /* AppTrace */
                      tmpr =this.set_application_trace(tmpAdfStr[i]);
                      break;
                  case 21:                /* DrawArea */
                      // DrawArea alone receives the tool flag, because outside the tool it also
                      // compares the size with the configured device's display.
                      tmpr =this.set_draw_area(tmpAdfStr[i],
                              call_from_ADF_check_tool);
                      break;
                  case 22:                /* GetSysInfo */
                      tmpr =this.set_get_sys_info(tmpAdfStr[i]);
                      break;
                  case 23:                /* TrustedAPID */
                      tmpr =this.set_trusted_apid(tmpAdfStr[i]);
                      break;
                  case 24:                /* PackageHashCode */
                      tmpr =this.set_package_hash_code(tmpAdfStr[i]);
                      break;
                  case 25:                /* CPValidation */
                      tmpr =this.set_cp_validation(tmpAdfStr[i]);
                      break;
                  case 26:                /* LaunchByApp */
                      tmpr =this.set_launch_by_app(tmpAdfStr[i]);
                      break;
                  case 27:                /* MessageCode */
                      tmpr =this.set_message_code(tmpAdfStr[i]);
                      break;
                  case 28:                /* AccessUserInfo */
                      tmpr =this.set_access_user_info(tmpAdfStr[i]);
                      break;
                  case 29:                /* GetUtn */
                      tmpr =this.set_get_utn(tmpAdfStr[i]);
                      break;
                  case 30:                /* LaunchApp */
                      tmpr =this.set_launch_app(tmpAdfStr[i]);
                      break;
                  case 31:                /* FeliCaCPID */
                      tmpr =this.set_felica_cpid(tmpAdfStr[i]);
                      break;
                  case 32:                /* FeliCaPIN */
                      tmpr =this.set_felica_pin(tmpAdfStr[i]);
                      break;
                  case 33:                /* TrustedLmd */
                      tmpr =this.set_trusted_lmd(tmpAdfStr[i]);
                      break;
                  case 34:                /* UseStorage */
                      tmpr =this.set_use_storage(tmpAdfStr[i]);
                      break;
                  case 35:                /* CPBindingAuth */
                      tmpr =this.set_cp_binding_auth(tmpAdfStr[i]);
                      break;
                  case 36:                /* AppIcon */
                      tmpr =this.set_app_icon(tmpAdfStr[i]);
                      break;
                  case 37:                /* CPName */
                      tmpr =this.set_cp_name(tmpAdfStr[i]);
                      break;
                  case 38:                /* LaunchByToruCa */
                      tmpr =this.set_launch_by_toruca(tmpAdfStr[i]);
                      break;
                  case 39:                /* AppDownLoadURL */
                      tmpr =this.set_app_download_url(tmpAdfStr[i]);
                      break;
                  case 40:                /* GetLocationParam */
                      tmpr =this.set_get_location_param(tmpAdfStr[i]);
                      break;
                  case 41:                /* AppMainTitle */
                      tmpr =this.set_app_main_title(tmpAdfStr[i]);
                      break;
                  case 42:                /* DeniedMultiApp */
                      tmpr =this.set_denied_multi_app(tmpAdfStr[i]);
                      break;
                  case 43:                /* ConfigurationVer */
                      tmpr =this.set_configuration_version(tmpAdfStr[i]);
                      break;
                  case 45:                /* InnerPackageName */
                      tmpr =this.set_inner_package_name(tmpAdfStr[i]);
                      break;
                  case 46:                /* InnerAppSize */
                      tmpr =this.set_inner_app_size(tmpAdfStr[i]);
                      break;
                  case 47:                /* Pallet */
                      tmpr =this.set_pallet(tmpAdfStr[i]);
                      break;
                  case 48:                /* UseMSO */
                      tmpr =this.set_use_mso(tmpAdfStr[i]);
                      break;
                  case 49:                /* MenuTitleImage */
                      tmpr =this.set_menu_title_image(tmpAdfStr[i]);
                      break;
                  case 50:                /* AppLabel */
                      tmpr =this.set_app_label(tmpAdfStr[i]);
                      break;
                  case 51:                /* BookmarkURL */
                      tmpr =this.set_bookmark_url(tmpAdfStr[i]);
                      break;
                  case 52:                /* BookmarkAppURL */
                      tmpr =this.set_bookmark_app_url(tmpAdfStr[i]);
                      break;
                  case 53:                /* BookmarkPreinType */
                      tmpr =this.set_bookmark_prein_type(tmpAdfStr[i]);
                      break;
                  case 54:                /* LaunchBySchedule */
                      tmpr =this.set_launch_by_schedule(tmpAdfStr[i]);
                      break;
                  case 55:                /* LaunchByDataBox */
                      tmpr =this.set_launch_by_data_box(tmpAdfStr[i]);
                      break;
                  case 56:                /* RestrictedAudioOutput */
                      tmpr =this.set_restricted_audio_output(tmpAdfStr[i]);
                      break;
                  case 57:                /* VmOption */
                      tmpr =this.set_vm_option(tmpAdfStr[i]);
                      break;
                  case 58:                /* BookmarkSize */
                      tmpr =this.set_bookmark_size(tmpAdfStr[i]);
                      break;
                  case 59:                /* LaunchByFaceApp */
                      tmpr =this.set_launch_by_face_app(tmpAdfStr[i]);
                      break;
                  case 60:                /* StartingAppImage */
                      tmpr =this.set_starting_app_image(tmpAdfStr[i]);
                      break;
                  default:
                      break;
                }
            }
            // A zero from a later key never clears an earlier -1; r only ever moves from 0 to -1.
            if (tmpr != 0) {
                r = tmpr;
            }
        }
        // Cross-key rules run even after individual failures, against whatever the setters managed
        // to store.
        tmpr = matching_adf();
        if (tmpr != 0) {
            r = tmpr;
        }
        return r;
    }

    /**
     * Applies rules that span several keys. Apart from the InnerPackageName and InnerAppSize
     * presence flags, it reads parsed fields, so a key that was present but failed its own
     * validation counts here as if absent. All rules are evaluated and each one adds its own
     * message.
     */
    private int matching_adf() {
        int r = 0;
        
        // app_type 21 and 22 are the two combined orders of "MINIAPP,FULLAPP" set by set_app_type;
        // both need the two inner keys to be present, whether or not their values parsed.
        if ((tmpAdf.app_type == 21) || (tmpAdf.app_type == 22)) {
            if(!checkAdf[45]) {
                this.errorMessage.setAdfCheckMessage(Resource.format(
                        "buildCheck.adf.FullMini.Err.KeyNotSet", "InnerPackageName"));
                r = -1;
            }
            if(!checkAdf[46]) {
                this.errorMessage.setAdfCheckMessage(Resource.format(
                        "buildCheck.adf.FullMini.Err.KeyNotSet", "InnerAppSize"));
                r = -1;
            }
        }
        // The two FeliCa values must come together: an empty string counts as not set, and the
        // else-if ensures at most one of the two messages appears.
        if ((tmpAdf.felica_cpid.length() != 0) && (tmpAdf.felica_pin.length() == 0)) {
            this.errorMessage.setAdfCheckMessage(Resource.getString( 
                    "buildCheck.adf.FeliCaPIN.Err.NotSet"));
            r = -1;
        } else if((tmpAdf.felica_pin.length() != 0)
                && (tmpAdf.felica_cpid.length() == 0)) {
            this.errorMessage.setAdfCheckMessage(Resource.getString( 
                    "buildCheck.adf.FeliCaCPID.Err.NotSet"));
            r = -1;
        }
        // A CPBindingAuth value requires UseStorage to have been accepted as "ext" and
        // PackageHashCode to be set.
        if ((tmpAdf.cp_binding_auth != null) && ((!tmpAdf.use_storage)
                || (tmpAdf.package_hash_code == null))) {
            this.errorMessage.setAdfCheckMessage(Resource.getString( 
                    "buildCheck.adf.UseStorage.Err.NotSet"));
            r = -1;
        }
        // PackageHashCode needs either a TrustedAPID or a CPBindingAuth to accompany it.
        if ((tmpAdf.package_hash_code != null) && (tmpAdf.trusted_apid.length() == 0)
                && (tmpAdf.cp_binding_auth == null)) {
            this.errorMessage.setAdfCheckMessage(Resource.getString( 
                    "buildCheck.adf.TrustedAPIDOrCPBindingAuth.NotSet"));
            r = -1;
        }
        // AppDownLoadURL requires both FeliCa values, in addition to the pairing rule above.
        if ((tmpAdf.app_download_url.length() != 0) && ((tmpAdf.felica_pin.length() == 0)
                || (tmpAdf.felica_cpid.length() == 0))) {
            this.errorMessage.setAdfCheckMessage(Resource.getString( 
                    "buildCheck.adf.FeliCaPINAndFeliCaCPID.Err.NotSet"));
            r = -1;
        }
        // inner_package_name becomes 1 only after a successful set_inner_package_name, and that
        // setting is allowed only with the combined app types.
        if ((tmpAdf.inner_package_name == 1) && (tmpAdf.app_type != 21)
                && (tmpAdf.app_type != 22)) {
            this.errorMessage.setAdfCheckMessage(Resource.getString( 
                    "buildCheck.adf.InnerPackageName.Err.InvalidUse"));
            r = -1;
        }
        // SPSize
        if ((tmpAdf.sp_size[1] != -1) && (tmpAdf.app_type == 11)) {
            // sp_size[1] holds a value other than -1 only when SPsize stored at least two areas.
            // With AppType MINIAPP (11), "SPsize = 100,200" is therefore rejected, so a mini app
            // may declare at most one area.
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.Spsize.Err.InvalidMiniApp"));
            r = -1;
        }
        // Launch At
        if ((tmpAdf.launch_at != null) && (tmpAdf.app_type == 11)) {
            // This and the similar blocks below forbid launch-related keys only for the plain
            // MINIAPP type 11; the combined types 21 and 22 are not restricted by them.
            this.errorMessage.setAdfCheckMessage(Resource.format(
                    "buildCheck.adf.Common.Err.InvalidMiniApp", "LaunchAt"));
            r = -1;
        }
        // LaunchByMail
        if ((tmpAdf.launch_by_mail.length() != 0) && (tmpAdf.app_type == 11)) {
            this.errorMessage.setAdfCheckMessage(Resource.format(
                    "buildCheck.adf.Common.Err.InvalidMiniApp", "LaunchByMail"));
            r = -1;
        }
        // LaunchByBrowser
        if ((tmpAdf.launch_by_browser.length() != 0) && (tmpAdf.app_type == 11)) {
            this.errorMessage.setAdfCheckMessage(Resource.format(
                    "buildCheck.adf.Common.Err.InvalidMiniApp", "LaunchByBrowser"));
            r = -1;
        }
        // LaunchByToruCa
        if ((tmpAdf.launch_by_toruca.length() != 0) && (tmpAdf.app_type == 11)) {
            this.errorMessage.setAdfCheckMessage(Resource.format(
                    "buildCheck.adf.Common.Err.InvalidMiniApp", "LaunchByToruCa"));
            r = -1;
        }
        // AllowPushBy
        if ((tmpAdf.allow_push_by != null) && (tmpAdf.app_type == 11)) {
            this.errorMessage.setAdfCheckMessage(Resource.format(
                    "buildCheck.adf.Common.Err.InvalidMiniApp", "AllowPushBy"));
            r = -1;
        }
        // TrustedLmd
        if ((tmpAdf.trusted_lmd.length() != 0) && (tmpAdf.trusted_apid.length() == 0)) {
            // TrustedLmd is only accepted together with a TrustedAPID value.
            this.errorMessage.setAdfCheckMessage(Resource.format(
                    "buildCheck.adf.TrustedAPID.Err.NotSet", "TrustedLmd"));
            r = -1;
        }
        // CPValidation
        if ((tmpAdf.cp_validation != null) && (tmpAdf.trusted_apid.length() == 0)) {
            this.errorMessage.setAdfCheckMessage(Resource.format(
                    "buildCheck.adf.TrustedAPID.Err.NotSet", "CPValidation"));
            r = -1;
        }
        // LaunchByApp
        if ((tmpAdf.launch_by_app) && (tmpAdf.app_type == 11)) {
            this.errorMessage.setAdfCheckMessage(Resource.format(
                    "buildCheck.adf.Common.Err.InvalidMiniApp", "LaunchByApp"));
            r = -1;
        } 
        // MessageCode
        if (tmpAdf.message_code.length() != 0) {
            // For a mini app only the mini-app error is reported; the TrustedAPID requirement is
            // checked for the other types, so MessageCode yields at most one message.
            if (tmpAdf.app_type == 11) {
                this.errorMessage.setAdfCheckMessage(Resource.format(
                        "buildCheck.adf.Common.Err.InvalidMiniApp", "MessageCode"));
                r = -1;
            } else if (tmpAdf.trusted_apid.length() == 0) {
                this.errorMessage.setAdfCheckMessage(Resource.format(
                        "buildCheck.adf.TrustedAPID.Err.NotSet", "MessageCode"));
                r = -1;
            }
        }
        // GetLocationParam
        if ((tmpAdf.get_location_param) && (tmpAdf.app_type == 11)) {
            this.errorMessage.setAdfCheckMessage(Resource.format(
                    "buildCheck.adf.Common.Err.InvalidMiniApp", "GetLocationParam"));
            r = -1;
        }
        // launch_by_bml is set only by a successful set_launch_by_bml, so an empty string here
        // means the key was absent or rejected.
        if ((tmpAdf.launch_by_bml.length() != 0) && (tmpAdf.app_type == 11)) {
            this.errorMessage.setAdfCheckMessage(Resource.format(
                    "buildCheck.adf.Common.Err.InvalidMiniApp", "LaunchByBML"));
            r = -1;
        }
        // InnerAppSize is valid only with a successfully parsed InnerPackageName and a combined
        // app type; failing either part reports the same message, which names AppType.
        if ((tmpAdf.inner_app_size == 1) && ((tmpAdf.inner_package_name != 1) 
                || ((tmpAdf.app_type != 21) && (tmpAdf.app_type != 22)))) {
            this.errorMessage.setAdfCheckMessage(Resource.format(
                    "buildCheck.adf.InnerPackageName.Err.InvalidValue", "AppType"));
            r = -1;
        }
        // AppLabel needs AccessUserInfo to have been accepted as "Yes".
        if ((tmpAdf.app_label != null) && (!tmpAdf.access_user_info)) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.AccessUserInfo.Err.NotSet"));
            r = -1;
        }
        if ((tmpAdf.launch_by_schedule) && (tmpAdf.app_type == 11)) {
            this.errorMessage.setAdfCheckMessage(Resource.format(
                    "buildCheck.adf.Common.Err.InvalidMiniApp", "LaunchBySchedule"));
            r = -1;
        }
        if ((tmpAdf.launch_by_data_box != null) && (tmpAdf.app_type == 11)) {
            this.errorMessage.setAdfCheckMessage(Resource.format(
                    "buildCheck.adf.Common.Err.InvalidMiniApp", "LaunchByDataBox"));
            r = -1;
        }
        if ((tmpAdf.launch_by_face_app.length() != 0) && (tmpAdf.app_type == 11)) {
            this.errorMessage.setAdfCheckMessage(Resource.format(
                    "buildCheck.adf.Common.Err.InvalidMiniApp", "LaunchByFaceApp"));
            r = -1;
        }
        // 0 when no cross-key rule failed, otherwise -1.
        return r;
    }
    /**
     * AppType
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_app_type(String tmp) {
        // Accepts "MINIAPP", "FULLAPP", or the two joined by one comma in either order, ignoring
        // case, and encodes the result as app_type 11, 12, 21 or 22.
        String[] tmp2;
        // Type:String
        if (!tmp.matches(P_NOT_ASCII)) {
            this.errorMessage.setAdfCheckMessage(Resource.format(
                    "buildCheck.adf.Common.Err.InvalidType", "AppType"));
            return -1;
        }
        // The value is already trimmed by check and define_adf; the pieces after the comma are not
        // trimmed, which is why the blank test below exists.
        tmp = tmp.trim();
        // The limit of 3 lets a third piece appear as its own element, so "MINIAPP,FULLAPP,X"
        // gives length 3 and reaches the final InvalidValue branch.
        tmp2 = tmp.split(",", 3);
        if (tmp2.length == 1) {
            if (tmp2[0].equalsIgnoreCase("MINIAPP")) {
                // 0x0b is 11, the value matching_adf and the scratchpad check test for a plain
                // mini app; 0x0c is 12.
                tmpAdf.app_type = 0x0b;
            } else if (tmp2[0].equalsIgnoreCase("FULLAPP")) {
                tmpAdf.app_type = 0x0c;
            } else {
                this.errorMessage.setAdfCheckMessage(Resource.format(
                        "buildCheck.adf.Common.Err.InvalidValue", "AppType"));
                return -1;
            }
        } else if (tmp2.length == 2) {

            // Invalid format check
            if ((tmp2[0].indexOf(' ') == 0) || 
                    (tmp2[0].lastIndexOf(' ') == tmp2[0].length() - 1) ||
                    (tmp2[0].indexOf('\t') == 0) ||
                    (tmp2[0].lastIndexOf('\t') == tmp2[0].length() - 1) ||
                    (tmp2[1].indexOf(' ') == 0) ||
                    (tmp2[1].lastIndexOf(' ') == tmp2[0].length() - 1) ||
                    (tmp2[1].indexOf('\t') == 0) ||
                    (tmp2[1].lastIndexOf('\t') == tmp2[0].length() - 1) ) {
                // ERROR : Invalid format
                this.errorMessage.setAdfCheckMessage(Resource.format(
                        "buildCheck.adf.Common.Err.InvalidFormat",
                        "AppType"));
                // Blanks around the comma are rejected before the names are compared, so "MINIAPP,
                // FULLAPP" fails with InvalidFormat because its second piece starts with a space.
                return -1;
            }

            if (tmp2[0].equalsIgnoreCase("MINIAPP")
                    && tmp2[1].equalsIgnoreCase("FULLAPP")) {
                // 0x15 is 21 when MINIAPP is listed first, and 0x16 is 22 when FULLAPP comes
                // first; matching_adf and set_application_class treat both the same way.
                tmpAdf.app_type = 0x15;
            } else if (tmp2[0].equalsIgnoreCase("FULLAPP") 
                    && tmp2[1].equalsIgnoreCase("MINIAPP")) {
                tmpAdf.app_type = 0x16;
            } else {
                this.errorMessage.setAdfCheckMessage(Resource.format(
                        "buildCheck.adf.Common.Err.InvalidValue", "AppType"));
                return -1;
            }
        } else {
            this.errorMessage.setAdfCheckMessage(Resource.format(
                    "buildCheck.adf.Common.Err.InvalidValue", "AppType"));
            return -1;
        }
        return 0;
    }
    
    /**
     * AppName
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_application_name(String tmp) {
        // warning size > 16
        if (tmp.length() > 16) {
               this.errorMessage.setAdfCheckMessage(Resource.getString(
                       "buildCheck.adf.AppName.Wrn.Size"));
        }
        // The name is stored even when it exceeds 16 characters; that case is only a warning, and
        // no ASCII restriction applies here.
        tmpAdf.application_name = tmp;
        return 0;
    }
    
    /**
     * AppVer
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_application_version(String tmp) {
        // error<=10
        if (tmp.length() > 10) {
            // The length is tested before the character set, so an over-long non-ASCII value is
            // reported as a size error.
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.AppVer.Err.InvalidSize"));
            return -1;
        }
        // Type:String
        if (!tmp.matches(P_NOT_ASCII)) {
           this.errorMessage.setAdfCheckMessage(Resource.getString(
                   "buildCheck.adf.AppVer.Err.InvalidSType"));
           return -1;
        }
        // Any ASCII text of up to 10 characters is accepted; no version format is checked.
        tmpAdf.application_version = tmp;
        return 0;
    }

    /**
     * PackageURL
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_package_url(String tmp, String adfUrl) {
        // Type:String
        if (!tmp.matches(P_NOT_ASCII)) {
            // Resolves the value into package_url in one of three ways: an absolute value
            // containing "://" is kept with '/' appended; with no "://" in adfUrl, a relative
            // value becomes a rooted path; otherwise it is joined to adfUrl's directory. The
            // result is then passed through check_package_url.
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.PackageURL.Err.InvalidType"));
            return -1;
        }
        // Size:255
        if (tmp.length() > 255) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.PackageURL.Err.InvalidSize"));
            return -1;
        }
        
        // URL form
        if (tmp.indexOf("://") != -1) {
            if (check_end_of_url(tmp)) {
                tmpAdf.package_url = tmp;
            } else {
                tmpAdf.package_url = tmp + '/';
            }
        } else {
            // With no scheme in the descriptor location, the value is only rooted: "a.jar" becomes
            // "/a.jar" and "/a.jar" stays as it is. check_package_url then accepts it because it
            // lacks an http scheme.
            if (adfUrl.indexOf("://") == -1) {
                if (tmp.indexOf('/') == 0) {
                    tmpAdf.package_url = tmp;
                } else {
                    tmpAdf.package_url = '/' + tmp;
                }
            } else {
                //Check Type:String
                if (!adfUrl.matches(P_NOT_ASCII)) {
                    this.errorMessage.setAdfCheckMessage(Resource.getString(
                            "buildCheck.adf.AdfPackageURL.Err.InvalidType"));
                    return -1;
                }
                // adf URL
                check_end_of_url(adfUrl);
                // if adfURL is "file name format" will be remove the file name.
                if (check_file(adfUrl)) {
                    // When adfUrl names a .html, .htm or .jam file, everything from its last '/'
                    // is removed; for example ".../dir/x.jam" becomes ".../dir", and a value of
                    // "a.jar" then yields ".../dir/a.jar".
                    adfUrl = adfUrl.substring(0, adfUrl.lastIndexOf('/'));
                } else if (adfUrl.lastIndexOf("/") == adfUrl.length() - 1) {
                    // A directory-style adfUrl loses its trailing '/', so the join below always
                    // inserts exactly one separator.
                    adfUrl = adfUrl.substring(0, adfUrl.length() - 1);
                }
                
                if (tmp.indexOf('/') == 0) {
                    tmpAdf.package_url = adfUrl + tmp;
                } else {
                    tmpAdf.package_url = adfUrl + '/' + tmp;
                }
            }
        }
        
        // url check
        if (check_package_url(tmpAdf.package_url) != 0) {
            // A rejected URL is cleared to the empty string instead of keeping the resolved text.
            tmpAdf.package_url = "";
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.PackageURL.Err.InvalidValue"));
            return -1;
        }
        return 0;
    }

    /**
     * InnerPackageName
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_inner_package_name(String tmp) {
        // Requires ASCII text of at most 255 characters holding exactly two comma-separated names,
        // neither starting with a space or tab; only a flag is stored, not the names.
        int i;
        String[] tmp2;
        
        // Type:String
        if (!tmp.matches(P_NOT_ASCII)) {
            this.errorMessage.setAdfCheckMessage(Resource.format(
                    "buildCheck.adf.Common.Err.InvalidType", "InnerPackageName"));
            return -1;
        }
        
        // Size:255
        if (tmp.length() > 255) {
            this.errorMessage.setAdfCheckMessage(Resource.format(
                    "buildCheck.adf.Common.Err.InvalidSize", "InnerPackageName"));
            return -1;
        }

        // Format Check
        tmp2 = tmp.split(",", 3);
        // Because of the limit of 3, "a" gives 1 piece and "a,b,c" gives 3; both fail the
        // exactly-two rule.
        if (tmp2.length != 2) {
            this.errorMessage.setAdfCheckMessage(Resource.format(
                    "buildCheck.adf.Common.Err.InvalidValue", "InnerPackageName"));
            return -1;
        }

        // Invalid format check
        for(i = 0;i < tmp2.length; i++) {
            if ((tmp2[i].indexOf(" ") == 0) || 
                    (tmp2[i].indexOf(" ") == tmp2[i].length() - 1) ||
                    (tmp2[i].indexOf('\t') == 0) ||
                    (tmp2[i].indexOf('\t') == tmp2[i].length() - 1)) {
                // ERROR : Invalid format
                this.errorMessage.setAdfCheckMessage(Resource.format(
                        "buildCheck.adf.Common.Err.InvalidFormat", 
                        "InnerPackageName"));
                return -1;
            }
        }
        
        // 1 marks "set and valid"; matching_adf relies on this value for both the inner-package
        // rules and the InnerAppSize rule.
        tmpAdf.inner_package_name = 1;
        return 0;
    }
    
    /**
     * AppSize
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_application_size(String tmp) {
        // Type:Numeric value
        if (tmp.indexOf("-") == 0 && tmp.length() > 1) {
            // A leading '-' followed by digits passes the type check on purpose, so "-5" reaches
            // the range test and is reported as InvalidSize with the value -5, not as InvalidType.
            if (!tmp.substring(1).matches(P_NUM)) {
                this.errorMessage.setAdfCheckMessage(Resource.getString(
                        "buildCheck.adf.AppSize.Err.InvalidType"));
                return -1;
            }
        } else if (!tmp.matches(P_NUM)) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.AppSize.Err.InvalidType"));
            return -1;
        }
        Integer value;
        try {
            // Digit strings larger than 2147483647 make parseInt throw; the exception is caught
            // and reported as InvalidValue.
            value = Integer.parseInt(tmp);
        } catch (Exception e) {
            this.errorMessage.setAdfCheckMessage(Resource.format(
                    "buildCheck.adf.AppSize.Err.InvalidValue", tmp));
            return -1;
        }
                
        // Zero and negative sizes are rejected, so the smallest accepted AppSize is 1.
        if (value < 1) {
               this.errorMessage.setAdfCheckMessage(Resource.format(
                       "buildCheck.adf.AppSize.Err.InvalidSize", value));
               return -1;
        }
        tmpAdf.app_size =  Integer.parseInt(tmp);
        
        return 0;
    }

    /**
     * InnerAppSize
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_inner_app_size(String tmp) {
        // Requires two comma-separated positive integers without surrounding blanks; like
        // InnerPackageName, it stores only the flag 1.
        int value1;
        int value2;
        String[] tmp2;
        // Format Check
        tmp2 = tmp.split(",", 3);
        // Split with limit 3, so both a single number and three numbers fail with InvalidValue.
        if (tmp2.length != 2) {
            this.errorMessage.setAdfCheckMessage(Resource.format(
                    "buildCheck.adf.Common.Err.InvalidValue", "InnerAppSize"));
            return -1;
        }
        // Invalid format check
        if ((tmp2[0].indexOf(' ') == 0) ||
                (tmp2[0].lastIndexOf(' ') == tmp2[0].length() - 1) ||
                (tmp2[0].indexOf('\t') == 0) ||
                (tmp2[0].lastIndexOf('\t') == tmp2[0].length() - 1) ||
                (tmp2[1].indexOf(' ') == 0) ||
                (tmp2[1].lastIndexOf(' ') == tmp2[0].length() - 1) ||
                (tmp2[1].indexOf('\t') == 0) ||
                (tmp2[1].lastIndexOf('\t') == tmp2[0].length() - 1)) {

            // ERROR : Invalid format
            this.errorMessage.setAdfCheckMessage(Resource.format(
                    "buildCheck.adf.Common.Err.InvalidFormat", "InnerAppSize"));
            return -1;
        }
        // Type:Numeric
        if (!tmp2[0].matches(P_NUM) || !tmp2[1].matches(P_NUM)) {
            this.errorMessage.setAdfCheckMessage(Resource.format(
                    "buildCheck.adf.Common.Err.InvalidValue", "InnerAppSize"));
            return -1;
        }

        value1 = Integer.parseInt(tmp2[0]);
        value2 = Integer.parseInt(tmp2[1]);
        // Either number being 0 rejects the pair; for example "0,100" gives InvalidValue.
        if ((value1 > 0) && (value2 > 0)) {
            this.tmpAdf.inner_app_size =  1;
            return 0;
        }
        else {
            this.errorMessage.setAdfCheckMessage(Resource.format(
                    "buildCheck.adf.Common.Err.InvalidValue", "InnerAppSize"));
            return -1;
        }
    }
    
    /**
     * ConfigurationVer
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_configuration_version(String tmp) {
        // Type:String
        if (!tmp.matches(P_NOT_ASCII)) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.ConfigurationVer.Err.InvalidType"));
            return -1;
        }
        // Only "CLDC-1.1" is accepted, ignoring case, and the text is stored exactly as written.
        if (!tmp.equalsIgnoreCase("CLDC-1.1")) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.ConfigurationVer.Err.InvalidValue"));
            return -1;
        }
        tmpAdf.configuration_version = tmp;
        return 0;
    }
    
    /**
     * ProfileVer
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_profile_version(String tmp) {
        String[] tmp2;

        // Type:String
        if (!tmp.matches(P_NOT_ASCII)) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.ProfileVer.Err.InvalidType"));
            return -1;
        }
        // Pieces are not trimmed, so "Star-1.0, Star-2.0" fails because its second piece starts
        // with a space.
        tmp2 = tmp.split(",");
        for (int i = 0; i < tmp2.length; i++) {
            // Every listed profile must be one of the six accepted versions, ignoring case; the
            // first unknown one stops validation with an error.
            if ( !(tmp2[i].equalsIgnoreCase("Star-1.0") 
                    || tmp2[i].equalsIgnoreCase("Star-1.1")
                    || tmp2[i].equalsIgnoreCase("Star-1.2")
                    || tmp2[i].equalsIgnoreCase("Star-1.3")
                    || tmp2[i].equalsIgnoreCase("Star-1.5")
                    || tmp2[i].equalsIgnoreCase("Star-2.0") ) ) {
                this.errorMessage.setAdfCheckMessage(Resource.getString(
                        "buildCheck.adf.ProfileVer.Err.InvalidValue"));
                return -1;
            }
        }
        // The full comma list is stored as written, not just one version.
        tmpAdf.profile_version = tmp;
        return 0;
    }
    
    /**
     * SPsize
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_scratchpad_size(String tmp) {
        // Validates a comma list of up to 16 non-negative scratchpad sizes whose total must fit
        // the app type's limit, then stores them in the leading sp_size slots.
        String[] tmp2;

        // Running total of all areas, compared against the mini-app or common limit further down.
        int totalSize = 0;
        int[] value;

        // Invalid format
        if ((tmp.indexOf(',') == 0) || 
                (tmp.lastIndexOf(',') == tmp.length() - 1)) {
                // ERROR : Invalid format
               this.errorMessage.setAdfCheckMessage(Resource.getString(
                       "buildCheck.adf.SPsize.Err.InvalidFormat"));
               // A leading or trailing comma would create an empty area, so it is rejected as a
               // format error.
               return -1;
           }
           // ",," also marks an empty area between two commas.
           if (tmp.indexOf(",,") != -1) {
               // ERROR : Invalid format
               this.errorMessage.setAdfCheckMessage(Resource.getString(
                       "buildCheck.adf.SPsize.Err.InvalidFormat"));
               return -1;
           }

        // Invalid format check(,)
        if ((tmp.indexOf(',') != -1) && (tmp.indexOf(' ') != -1)){
            // ERROR : Invalid format
               this.errorMessage.setAdfCheckMessage(Resource.getString(
                       "buildCheck.adf.SPsize.Err.InvalidFormat"));
               return -1;
        }

        // At this point a list containing a comma has no spaces (for example "100, 200" was
        // rejected above) and no empty entries, so the split yields exactly the declared areas.
        tmp2 = tmp.split(",");
        // At most 16 areas, matching indexes 0 to 15, which is the range set_use_mso accepts.
        if(tmp2.length > 16) {
            // over 17 value ERROR
               this.errorMessage.setAdfCheckMessage(Resource.getString(
                       "buildCheck.adf.SPsize.Err.InvalidNum"));
               return -1;
        }
        
        // Type:Numeric value
        for (int i = 0; i < tmp2.length; i++) {
              // A '-' prefix passes the type test so that a negative size is reported below with
              // its value as InvalidSize instead of InvalidType.
              if (tmp2[i].indexOf("-") == 0 && tmp2[i].length() > 1) {
                  if (!tmp2[i].substring(1).matches(P_NUM)) {
                    this.errorMessage.setAdfCheckMessage(Resource.getString(
                            "buildCheck.adf.SPsize.Err.InvalidType"));
                    return -1;
                     }
              } else if (!tmp2[i].matches(P_NUM)) {
                 this.errorMessage.setAdfCheckMessage(Resource.getString(
                         "buildCheck.adf.SPsize.Err.InvalidType"));
                 return -1;
              }
        }
        value = new int[tmp2.length];
        for (int i = 0; i < tmp2.length; i++) {
            value[i] =  Integer.parseInt(tmp2[i]);
        }
        
        for(int i = 0; i < value.length; i++) {
                if(value[i] < 0) {
                    this.errorMessage.setAdfCheckMessage(Resource.format(
                            "buildCheck.adf.SPsize.Err.InvalidSize", value[i]));
                    return -1;
                }
                totalSize += value[i];
        }
        
        // MiniApp: 204800 byte
        if (tmpAdf.app_type == 11) {
            // This relies on AppType (index 0) having been parsed already. A plain mini app may
            // use 204800 bytes (200 x 1024); every other type is capped at 10 x 1024 x 1024 =
            // 10485760 bytes.
            if (totalSize > 204800) {
                this.errorMessage.setAdfCheckMessage(Resource.getString(
                        "buildCheck.adf.SPsize.Err.InvalidMini"));
                return -1;
            }
        // Common Error: 10 * 1024 * 1024 byte
        } else if (totalSize > 1024 * 1024 * 10) {
                this.errorMessage.setAdfCheckMessage(Resource.getString(
                        "buildCheck.adf.SPsize.Err.OverSize"));
                return -1;
        }
        
        // Only slots 0 to n-1 are written, and only after every check has passed. A rejected
        // SPsize leaves all slots as they were, which set_use_mso and matching_adf detect through
        // the -1 value.
        for (int i = 0; i < value.length; i++) {
            tmpAdf.sp_size[i] = value[i];
        }
        return 0;
    }
    
    /**
     * AppClass
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_application_class(String tmp) {
        String[] tmp2;
        // error<=255
        if (tmp.length() > 255) {
                this.errorMessage.setAdfCheckMessage(Resource.getString(
                        "buildCheck.adf.AppClass.Err.InvalidSize"));
                return -1;
         }
        
        // Type:String
        if (!tmp.matches(P_NOT_ASCII)) {
          this.errorMessage.setAdfCheckMessage(Resource.getString(
                  "buildCheck.adf.AppClass.Err.InvalidType"));
          return -1;
       }
        // The number of class names depends on app_type, which is parsed earlier because AppType
        // has index 0.
        tmp2 = tmp.split(",");

        // The combined types need exactly two comma-separated class names and the other types
        // exactly one; for example "A,B" with MINIAPP is rejected.
        if ((this.tmpAdf.app_type == 21) || (this.tmpAdf.app_type == 22)) {
            if (tmp2.length != 2) {
                this.errorMessage.setAdfCheckMessage(Resource.format(
                        "buildCheck.adf.Common.Err.InvalidValue",
                        "AppClass"));
                return -1;
            }
        } else {
            if (tmp2.length != 1) {
                this.errorMessage.setAdfCheckMessage(Resource.format(
                        "buildCheck.adf.Common.Err.InvalidValue",
                        "AppClass"));
                return -1;
            }
        }

       tmpAdf.app_class = tmp;
       return 0;
    }
    
    /**
     * AppParam
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_application_parameter(String tmp) {
        // Size
        if (tmp.length() > 255) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.AppParam.Err.InvalidSize"));
            return -1;
        }
        // Type:String
        if (!tmp.matches(P_NOT_ASCII)) {
            // Size is tested before character set, the same order used for AppVer and AppClass.
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.AppParam.Err.InvalidType"));
            return -1;
        }
        // Invalid format
        if ((tmp.indexOf(' ') == 0) || 
            (tmp.indexOf(' ') == tmp.length() - 1)) {
            // ERROR : Invalid format
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.AppParam.Err.InvalidValue"));
            // A value starting with a space is rejected, and so is one whose first space is its
            // last character.
            return -1;
        }
        // Invalid format check(double space)
        if ((tmp.indexOf("  ") != -1)) {
            // ERROR : Invalid format
           this.errorMessage.setAdfCheckMessage(Resource.getString(
                   "buildCheck.adf.AppParam.Err.InvalidValue"));
           // Runs of two spaces are rejected, so parameters must be separated by exactly one
           // space.
           return -1;
        }

        // Stored as written; splitting into separate parameters happens outside this class.
        tmpAdf.app_param = tmp;
        return 0;
    }
    
    /**
     * LastModified
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_last_modified(String tmp) {
        SimpleDateFormat tmp2 = null; 
        
        // Check Type:String
        if (!tmp.matches(P_NOT_ASCII)) {
                this.errorMessage.setAdfCheckMessage(Resource.getString(
                        "buildCheck.adf.LastModified.Err.InvalidType"));
                return -1;
        }
    
        // Check Format
        if (tmp.length() == 22) {
            // The length selects the pattern. A three-letter day, comma, space, two-digit day,
            // three-letter month, four-digit year and HH:mm give 3+1+1+2+1+3+1+4+1+5 = 22
            // characters, and adding ":ss" gives 25.
            tmp2 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm"); 
        } else if (tmp.length() == 25) {
            tmp2 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss"); 
        } else {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.LastModified.Err.InvalidValue"));
            return -1;
        }
        // US symbols make day and month abbreviations parse in English whatever the default locale
        // is.
        tmp2.setDateFormatSymbols(new DateFormatSymbols(Locale.US));
        // Non-lenient parsing rejects out-of-range fields, such as month names it does not know or
        // an hour of 25, instead of rolling them over.
        tmp2.setLenient(false);

        try {
            tmp2.parse(tmp);
        } catch (ParseException e) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.LastModified.Err.InvalidValue"));
            return -1;
        }    
        // The original text is kept; the parsed Date is used only for validation.
        tmpAdf.last_modified = tmp;
        return 0;
    }
    
    /**
     * UseNetwork
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_use_network(String tmp) {
        
        // Type:String
        if (!tmp.matches(P_NOT_ASCII)) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.UseNetwork.Err.InvalidType"));
            return -1;
        }
        // Only "Yes", in any case, is accepted, and it is recorded as a boolean.
        if (!tmp.equalsIgnoreCase("Yes")) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.UseNetwork.Err.InvalidValue"));
            return -1;
        }       
        tmpAdf.use_network = true;
        return 0;
    }
    
    /**
     * TargetDevice
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_target_device(String tmp) {

        // Check Type:String
        if (!tmp.matches(P_NOT_ASCII)) {
                // Any ASCII value is accepted, and a successful value always produces a reminder
                // warning.
                this.errorMessage.setAdfCheckMessage(Resource.getString(
                        "buildCheck.adf.TargetDevice.Err.InvalidType"));
                return -1;
        }
        // Warning
        this.errorMessage.setAdfCheckMessage(Resource.getString(
                "buildCheck.adf.TargetDevice.Wrn.CheckValue"));

        tmpAdf.target_device = tmp;
        
        return 0;
    }
    
    /**
     * LaunchAt
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_launch_at(String tmp) {
        // Set when a D, W or T entry appears; those entries are accepted, but one warning is
        // issued after the whole list has passed.
        boolean invalid_specification = false;
        // Ensures only the first usable interval value is stored in launch_at.
        boolean timeSetting  = false; 
        String[] tmp2;

        // Check Type:String
        if (!tmp.matches(P_NOT_ASCII)) {
                this.errorMessage.setAdfCheckMessage(Resource.getString(
                        "buildCheck.adf.LaunchAt.Err.InvalidType"));
                return -1;
        }
        // Invalid format
        if ((tmp.indexOf(',') == 0) || 
                (tmp.lastIndexOf(',') == tmp.length() - 1)) {
                // ERROR : Invalid format
               this.errorMessage.setAdfCheckMessage(Resource.getString(
                       "buildCheck.adf.LaunchAt.Err.InvalidFormat"));
               return -1;
           }
        if (tmp.indexOf(",,") != -1) {
            // ERROR : Invalid format
               this.errorMessage.setAdfCheckMessage(Resource.getString(
                       "buildCheck.adf.LaunchAt.Err.InvalidFormat"));
               return -1;
        }

        // Leading, trailing and doubled commas were rejected above, so every piece here is
        // non-empty before trimming.
        tmp2 = tmp.split(",");
        
        for (int i = 0; i < tmp2.length; i++) {
            // Blanks around commas are tolerated here, unlike in SPsize, because each entry is
            // trimmed before inspection.
            tmp2[i] = tmp2[i].trim();
        }
        for (int i = 0; i < tmp2.length; i++) {
            // Each entry needs a one-letter code and a single space; the case of the letter does
            // not matter. An entry starting with anything else fails at the final else.
            if ((tmp2[i].indexOf("D ") == 0) ||
                    (tmp2[i].indexOf("d ") == 0)) {
                invalid_specification = true;
            } else if ((tmp2[i].indexOf("W ") == 0) ||
                    (tmp2[i].indexOf("w ") == 0)) {
                invalid_specification = true;
            } else if ((tmp2[i].indexOf("T ") == 0) ||
                    (tmp2[i].indexOf("t ") == 0)) {
                invalid_specification = true;
            } else if ((tmp2[i].indexOf("I ") == 0) ||
                    (tmp2[i].indexOf("i ") == 0)) {
                String time;
                int value;

                // The two-character prefix is dropped. An entry like "I  5" keeps a space in the
                // remainder and so fails the digit test.
                time = tmp2[i].substring(2, tmp2[i].length());
                if (!time.matches(P_NUM)) {
                    this.errorMessage.setAdfCheckMessage(Resource.getString(
                            "buildCheck.adf.LaunchAt.Err.InvalidValue"));
                    return -1;
                }
                value = Integer.parseInt(time);
                // Accepts "00" exactly, or any value from 1 to 99. "I 0" gives 0 but is not "00",
                // so it is rejected; "I 100" is rejected as too large; "I 007" gives 7 and is
                // accepted.
                if (((value > 0) || time.equals("00")) && (value <= 99)) {
                    // "00" is valid but never stored, so with "I 00,I 30" the stored launch_at is
                    // "30".
                    if (!timeSetting && !time.equals("00")) {
                        tmpAdf.launch_at = time; 
                        timeSetting = true;
                    }
                } else {
                    this.errorMessage.setAdfCheckMessage(
                            Resource.getString( "buildCheck.adf.LaunchAt.Err.InvalidValue"));
                    return -1;
                }
            } else {
                this.errorMessage.setAdfCheckMessage(
                        Resource.getString("buildCheck.adf.LaunchAt.Err.InvalidValue"));
                return -1;
            }
        }
        // The warning appears only when the whole list passed, because every error path returns
        // earlier.
        if(invalid_specification) {
        // invalid specification
               this.errorMessage.setAdfCheckMessage(Resource.getString(
                       "buildCheck.adf.LaunchAt.Wrn.CheckValue"));
        }
        return 0;
    }
    /**
     * UseTelephone
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_use_telephone(String tmp) {
        
        // Type:String
        if (!tmp.matches(P_NOT_ASCII)) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.UseTelephone.Err.InvalidType"));
            return -1;
        }
        // Only "call", in any case, is accepted.
        if (!tmp.equalsIgnoreCase("call")) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.UseTelephone.Err.InvalidValue"));
            return -1;
        }       
        tmpAdf.use_telephone = true;
        return 0;
    }
    
    /**
     * UseBrowser
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_use_browser(String tmp) {
        
        // Type:String
        if (!tmp.matches(P_NOT_ASCII)) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.UseBrowser.Err.InvalidType"));
            return -1;
        }
        // Only "launch", in any case, is accepted.
        if (!tmp.equalsIgnoreCase("launch")) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.UseBrowser.Err.InvalidValue"));
            return -1;
        }       
        tmpAdf.use_browser = true;
        return 0;
    }
    
    /**
     * LaunchByMail
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_launch_by_mail(String tmp) {

        // Check Type:String
        if (!tmp.matches(P_NOT_ASCII)) {
                // Any ASCII text of at most 50 characters is accepted. The whole value is
                // length-checked even though only its first word is stored.
                this.errorMessage.setAdfCheckMessage(Resource.getString(
                        "buildCheck.adf.LaunchByMail.Err.InvalidType"));
                return -1;
        }
        // Size:50
        if (tmp.length() > 50) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.LaunchByMail.Err.InvalidSize"));
               return -1;
        }
        // Warning: anything from the first space or horizontal tab on is ignored
        if (!tmp.equals("any")) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.LaunchByMail.Wrn.CheckValue"));
        }
        // Only the text before the first space, tab or newline is kept; for example "abc def"
        // stores "abc". Anything other than exactly "any" (case-sensitive) also triggers the
        // warning above.
        tmpAdf.launch_by_mail = tmp.split("[ \t\n]")[0];
        return 0;
    }
    
    /**
     * LaunchByBrowser
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_launch_by_browser(String tmp) {

        // Check Type:String
        if (!tmp.matches(P_NOT_ASCII)) {
                this.errorMessage.setAdfCheckMessage(Resource.getString(
                        "buildCheck.adf.LaunchByBrowser.Err.InvalidType"));
                return -1;
        }
        // Size:255
        if (tmp.length() > 255) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.LaunchByBrowser.Err.InvalidSize"));
               return -1;
        }
        // Warning: anything from the first space or horizontal tab on is ignored
        if (!tmp.equals("any")) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.LaunchByBrowser.Wrn.CheckValue"));
        }
        // The same first-word rule as LaunchByMail, but with a 255-character limit.
        tmpAdf.launch_by_browser = tmp.split("[ \t\n]")[0];
        return 0;
    }

    /**
     * LaunchByToruCa
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_launch_by_toruca(String tmp) {

        // Check Type:String
        if (!tmp.matches(P_NOT_ASCII)) {
                this.errorMessage.setAdfCheckMessage(Resource.getString(
                        "buildCheck.adf.LaunchByToruCa.Err.InvalidType"));
                return -1;
        }
        // Size:255
        if (tmp.length() > 255) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.LaunchByToruCa.Err.InvalidSize"));
               return -1;
        }
        // Warning: anything from the first space or horizontal tab on is ignored
        if (!tmp.equals("any")) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.LaunchByToruCa.Wrn.CheckValue"));
        }
        // The same first-word rule and 255-character limit as LaunchByBrowser.
        tmpAdf.launch_by_toruca = tmp.split("[ \t\n]")[0];
        return 0;
    }

    /**
     * AllowPushBy
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_allow_push_by(String tmp) {
        // Accepts whitespace-separated "name:parameter" tokens. irda:, code: and icc: must carry a
        // parameter, while bt: must not. Only the first token of each kind is kept, and the kept
        // tokens are rejoined with single spaces into allow_push_by.
        int i;
        String[] tmp2;
        String irdaStr = null;
        String codeStr = null;
        String iccStr = null;
        String uartStr = null;
        String btStr = null;
        // Accumulates the kept tokens, each preceded by one space; the leading space is trimmed at
        // the end.
        String tmpPushStr = "";

        // Type:String
        if (!tmp.matches(P_NOT_ASCII)) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.AllowPushBy.Err.InvalidType"));
            return -1;
        }
        // Splitting on single blank characters means two adjacent blanks produce an empty token,
        // which has no ':' and is rejected as InvalidValue.
        tmp2 = tmp.split("[ \t]");
        for (i = 0; i < tmp2.length; i++) {
            // A result below 1 covers both a missing colon (-1) and a colon in the first position
            // (0).
            if (tmp2[i].indexOf(":") < 1) {
                // Not in "interface name:parameter" form -> ERROR
                this.errorMessage.setAdfCheckMessage(Resource.getString(
                        "buildCheck.adf.AllowPushBy.Err.InvalidValue"));
                return -1;
            }
            // Prefixes are compared in lower case, so "IrDA:x" counts as irda, but the token is
            // stored with its original case.
            if (tmp2[i].toLowerCase().indexOf("irda:") == 0) {
                // irda:parameter
                if (irdaStr == null) {
                    irdaStr = tmp2[i];
                    // split drops the trailing empty string, so "irda:" yields one piece and is
                    // rejected for lacking a parameter.
                    if (tmp2[i].split(":").length < 2) {
                        this.errorMessage.setAdfCheckMessage(Resource.getString(
                                "buildCheck.adf.AllowPushBy.Err.InvalidValue"));
                        return -1;
                    } 
                    // Each token may be up to 255 characters long; the combined string has no
                    // limit of its own.
                    if (irdaStr.length() > 255) {
                        this.errorMessage.setAdfCheckMessage(Resource.getString(
                                "buildCheck.adf.AllowPushBy.Err.InvalidSize"));
                        return -1;
                    }
                    // A later token of a kind already taken is skipped silently. For example,
                    // "irda:a code:b irda:c" stores "irda:a code:b".
                    tmpPushStr = tmpPushStr + " " + irdaStr;
                } else {
                    // duplicate entry is skipped
                }
            } else if (tmp2[i].toLowerCase().indexOf("code:") == 0) {
                // code:parameter
                if (codeStr == null) {
                    codeStr = tmp2[i];
                    if (tmp2[i].split(":").length < 2) {
                        this.errorMessage.setAdfCheckMessage(Resource.getString(
                                "buildCheck.adf.AllowPushBy.Err.InvalidValue"));
                        return -1;
                    }
                    if (codeStr.length() > 255) {
                        this.errorMessage.setAdfCheckMessage(Resource.getString(
                                "buildCheck.adf.AllowPushBy.Err.InvalidSize"));
                        return -1;
                    }
                    tmpPushStr = tmpPushStr + " " + codeStr;
                } else {
                    // duplicate entry is skipped
                }
            } else if (tmp2[i].toLowerCase().indexOf("icc:") == 0) {
                // icc:parameter
                if (iccStr == null) {
                    iccStr = tmp2[i];
                    if (tmp2[i].split(":").length < 2) {
                        this.errorMessage.setAdfCheckMessage(Resource.getString(
                                "buildCheck.adf.AllowPushBy.Err.InvalidValue"));
                        return -1;
                    }
                    if (iccStr.length() > 255) {
                        this.errorMessage.setAdfCheckMessage(Resource.getString(
                                "buildCheck.adf.AllowPushBy.Err.InvalidSize"));
                        return -1;
                    }
                    tmpPushStr = tmpPushStr + " " + iccStr;
                } else {
                    // duplicate entry is skipped
                }
            } else if (tmp2[i].toLowerCase().indexOf("bt:") == 0) {
                // bt: takes no parameter
                if (btStr == null) {
                    btStr = tmp2[i];
                    // "bt:" splits into a single piece and passes, while "bt:x" gives two pieces
                    // and is rejected.
                    if (tmp2[i].trim().split(":").length >= 2) {
                        this.errorMessage.setAdfCheckMessage(Resource.getString(
                                "buildCheck.adf.AllowPushBy.Err.InvalidValue"));
                        return -1;
                    }
                    if (btStr.length() > 255) {
                        this.errorMessage.setAdfCheckMessage(Resource.getString(
                                "buildCheck.adf.AllowPushBy.Err.InvalidSize"));
                        return -1;
                    }
                    tmpPushStr = tmpPushStr + " " + btStr;
                } else {
                    // duplicate entry is skipped
                }
            } 
        }
        // Tokens with an unrecognised name pass the colon test but are dropped; if none are
        // recognised, allow_push_by keeps its previous value.
        if ((irdaStr != null) || (codeStr != null) || (iccStr != null)
                || (uartStr != null) || (btStr !=null)) {
            tmpAdf.allow_push_by = tmpPushStr.trim();
        }
        return 0;
    }

    /**
     * AppTrace
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_application_trace(String tmp) {
        
        // Type:String
        if (!tmp.matches(P_NOT_ASCII)) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.AppTrace.Err.InvalidType"));
            return -1;
        }
        // Only "on", in any case, is accepted.
        if (!tmp.equalsIgnoreCase("on")) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.AppTrace.Err.InvalidValue"));
            return -1;
        }       
        tmpAdf.app_trace = true;
        return 0;
    }
    
    /**
     * DrawArea
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_draw_area(
            String tmp, boolean call_from_ADF_check_tool) {
        // Accepts "WIDTHxHEIGHT" with a lowercase x, width at least 96 and height at least 72.
        // Outside the check tool it also requires the size to fit the selected device's main
        // display.
        String[] tmp2;
        
        // Type:String
        if (!tmp.matches(P_NOT_ASCII)) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.DrawArea.Err.InvalidType"));
            return -1;
        }
        // Only a lowercase 'x' separates the two numbers, so "240X240" gives one piece and is
        // rejected.
        tmp2 = tmp.split("x");
        if (tmp2.length != 2) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.DrawArea.Err.InvalidValue"));
            return -1;
        }
        for (int i = 0; i < tmp2.length; i++) {
        // Type:Numeric value
              if (!tmp2[i].matches(P_NUM)) {
                  this.errorMessage.setAdfCheckMessage(Resource.getString(
                          "buildCheck.adf.DrawArea.Err.InvalidValue"));
                  return -1;
              }
        }
        Integer width = Integer.parseInt(tmp2[0]);
        Integer height = Integer.parseInt(tmp2[1]);
        // The minimum area is 96 x 72, whatever the device.
        if(width < 96 || height < 72) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.DrawArea.Err.InvalidValue"));
            return -1;
        }

        // The device comparison is skipped in check-tool mode, where no launch configuration is
        // consulted.
        if (!call_from_ADF_check_tool) {
            try {
                // The device is named by an attribute of the current launch configuration, which
                // defaults to null when the attribute is not set.
                String deviceName
                    = DoJaLaunchConfiguration.getLaunchConfig().getAttribute(
                            "com.ixvano.eclipse.DEVICE", (String)null);
                // Load failures are only printed; the comparison below still runs on the entry as
                // it stands.
                DoJaDeviceDisplayEntry entry = new DoJaDeviceDisplayEntry();
                try {
                    entry.load(deviceName);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                
                // The minimum checks repeat the ones above, and the maxima come from the device's
                // main display width and height strings.
                if (width < 96
                        || width > Integer.parseInt(entry.getMainWidth())
                        || height < 72
                        || height > Integer.parseInt(entry.getMainHeight())) {
                    this.errorMessage.setAdfCheckMessage(Resource.getString(
                            "buildCheck.adf.DrawArea.Err.InvalidValue"));
                    return -1;
                }
            } catch (CoreException e) {
                // launch configuration could not be read
                e.printStackTrace();
            }
        }
        
        // The numbers are stored only after every applicable check has passed.
        tmpAdf.draw_area_width = width;
        tmpAdf.draw_area_height = height;
        return 0;
    }

    /**
     * Pallet
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_pallet(String tmp) {
        // Expects five colon-separated fields: pallet size "WxH", draw area "WxH", X offset, Y
        // offset, and a fifth field that is only checked for blanks. Empty fields take defaults,
        // and the draw area plus its offset must fit inside the pallet.
        String[] tmp2;
        int tmpPalletSizeValueX;
        int tmpPalletSizeValueY;
        int tmpPalletDrawAreaValueX;
        int tmpPalletDrawAreaValueY;
        int tmpPositionX;
        int tmpPositionY;
        
        tmp = tmp.trim();
        // A positive limit keeps trailing empty strings, so "::::" gives five empty fields and is
        // valid with all defaults, while a sixth field yields 6 pieces and fails the count.
        tmp2 = tmp.split(":", 6);
        
        if (tmp2.length != 5) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.Pallet.Err.InvalidCount"));
            return -1;
        }
        
        for (int i = 0; i < tmp2.length; i++) {
            // The length guards matter because an empty field has lastIndexOf equal to -1, which
            // equals length - 1; without them every empty field would fail.
            if ((tmp2[i].indexOf(" ") == 0) || 
                    ((tmp2[i].lastIndexOf(" ") == tmp2[i].length() - 1)
                            && (tmp2[i].length() > 0)) ||
                    (tmp2[i].indexOf("\t") == 0) ||
                    ((tmp2[i].lastIndexOf("\t") == tmp2[i].length() - 1) 
                            && (tmp2[i].length() > 0))) {
                // ERROR : Invalid format
                      this.errorMessage.setAdfCheckMessage(Resource.getString(
                              "buildCheck.adf.Pallet.Err.InvalidFormat"));
                return -1;
            }
          }
        
        // Only four pallet sizes are allowed: 160x160, 240x320, 320x240 and 440x80.
        if (tmp2[0].length() != 0) {
            String[] tmp3 = tmp2[0].split("x");
            if (tmp3.length != 2) {
                // The character string cannot be interpreted as a numeric value
                this.errorMessage.setAdfCheckMessage(Resource.getString(
                        "buildCheck.adf.Pallet.Err.InvalidPalletSizeValue"));
                return -1;
            }
            for (int j = 0; j < tmp3.length; j++) {
                if (!tmp3[j].matches(P_NUM)) {
                    // The character string cannot be interpreted as a numeric value
                    this.errorMessage.setAdfCheckMessage(Resource.getString(
                            "buildCheck.adf.Pallet.Err.InvalidPalletSizeValue"));
                    return -1;
                }
            }
            tmpPalletSizeValueX = Integer.parseInt(tmp3[0]);
            tmpPalletSizeValueY = Integer.parseInt(tmp3[1]);
            if ( !((tmpPalletSizeValueX == 160 && tmpPalletSizeValueY == 160) 
                    || (tmpPalletSizeValueX == 240 && tmpPalletSizeValueY == 320)
                    || (tmpPalletSizeValueX == 320 && tmpPalletSizeValueY == 240) 
                    || (tmpPalletSizeValueX == 440 && tmpPalletSizeValueY == 80)) ) {
                this.errorMessage.setAdfCheckMessage(Resource.getString(
                        "buildCheck.adf.Pallet.Err.InvalidPalletSizeValue"));
                return -1;
            }
        } else {
            // An empty size field defaults to 160x160.
            tmpPalletSizeValueX = 160;
            tmpPalletSizeValueY = 160;
        }
        
        // The draw area must be at least 96 wide and 40 high; an empty field reuses the pallet
        // size.
        if (tmp2[1].length() != 0) {
            String[] tmp3 = tmp2[1].split("x");
            if (tmp3.length != 2) {
                // The character string cannot be interpreted as a numeric value
                this.errorMessage.setAdfCheckMessage(Resource.getString(
                        "buildCheck.adf.Pallet.Err.InvalidDrawAreaValue"));
                return -1;
            }
            for (int j = 0; j < tmp3.length; j++) {
                if (!tmp3[j].matches(P_NUM)) {
                    // The character string cannot be interpreted as a numeric value
                    this.errorMessage.setAdfCheckMessage(Resource.getString(
                            "buildCheck.adf.Pallet.Err.InvalidDrawAreaValue"));
                    return -1;
                }
            }
            tmpPalletDrawAreaValueX = Integer.parseInt(tmp3[0]);
            tmpPalletDrawAreaValueY = Integer.parseInt(tmp3[1]);
            if (tmpPalletDrawAreaValueX < 96 || tmpPalletDrawAreaValueY < 40) {
                  this.errorMessage.setAdfCheckMessage(Resource.getString(
                          "buildCheck.adf.Pallet.Err.InvalidDrawAreaValue"));
                      return -1;
             }
        } else {
            // By default the draw area fills the whole pallet, so with zero offsets the fit tests
            // below pass.
            tmpPalletDrawAreaValueX = tmpPalletSizeValueX;
            tmpPalletDrawAreaValueY = tmpPalletSizeValueY;
        }
        
        // The offsets are plain digit strings; an empty field means 0.
        if (tmp2[2].length() != 0) {
            if (!tmp2[2].matches(P_NUM)) {
                // The character string cannot be interpreted as a numeric value
                this.errorMessage.setAdfCheckMessage(Resource.getString(
                        "buildCheck.adf.Pallet.Err.InvalidPositionXValue"));
                return -1;
            }

            tmpPositionX = Integer.parseInt(tmp2[2]);
        }else{
            tmpPositionX = 0;
        }
        
        if (tmp2[3].length() != 0) {
            if (!tmp2[3].matches(P_NUM)) {
                // The character string cannot be interpreted as a numeric value
                this.errorMessage.setAdfCheckMessage(Resource.getString(
                        "buildCheck.adf.Pallet.Err.InvalidPositionYValue"));
                return -1;
            }
            tmpPositionY = Integer.parseInt(tmp2[3]);
        }else{
            tmpPositionY = 0;
        }
        // For example, pallet 240x320 with draw area 200x100 at X 50 gives 200 + 50 = 250, which
        // exceeds 240 and is rejected.
        if(tmpPalletDrawAreaValueX + tmpPositionX > tmpPalletSizeValueX) {
            // ERROR : draw area exceeds the pallet width
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.Pallet.Err.InvalidPalletXValue"));
            return -1;
        }
        // The same fit rule is applied vertically: draw height plus Y offset must not exceed the
        // pallet height.
        if(tmpPalletDrawAreaValueY + tmpPositionY > tmpPalletSizeValueY) {
         // ERROR : draw area exceeds the pallet height
         this.errorMessage.setAdfCheckMessage(Resource.getString(
                 "buildCheck.adf.Pallet.Err.InvalidPalletYValue"));
         return -1;
        }
        // The trimmed original text is stored, not the parsed or defaulted numbers.
        tmpAdf.pallet = tmp;
        
        return 0;
    }

    /**
     * GetSysInfo
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_get_sys_info(String tmp) {
        
        // Type:String
        if (!tmp.matches(P_NOT_ASCII)) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.GetSysInfo.Err.InvalidType"));
            return -1;
        }
        // Only "Yes", in any case, is accepted.
        if (!tmp.equalsIgnoreCase("Yes")) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.GetSysInfo.Err.InvalidValue"));
            return -1;
        }       
        tmpAdf.get_sys_info = true;
        return 0;    
    }

    /**
     * TrustedAPID
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_trusted_apid(String tmp) {
        // error!=11
        if (tmp.length() != 11) {
            // The length of 11 is tested first, so a wrong-length value with letters is reported
            // as a size error.
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.TrustedAPID.Err.InvalidSize"));
            return -1;
    }
        // Type:Numeric
        if (!tmp.matches(P_NUM)) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.TrustedAPID.Err.InvalidValue"));
            return -1;
        }
        
        // A successful TrustedAPID always adds a warning, and the value is then stored; several
        // matching_adf rules depend on it being non-empty.
        this.errorMessage.setAdfCheckMessage(Resource.getString(
                "buildCheck.adf.TrustedAPID.Wrn.Set"));
        tmpAdf.trusted_apid = tmp;
        return 0;    
    }
        
    /**
     * TrustedLmd
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_trusted_lmd(String tmp) {

        // Type:String
        if (!tmp.matches(P_NOT_ASCII)) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.TrustedLmd.Err.InvalidType"));
            return -1;
        }
        // Exactly 14 characters, the length of the yyyyMMddHHmmss pattern parsed below.
        if(tmp.length() != 14) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.TrustedLmd.Err.InvalidValue"));
            return -1;
        }
        SimpleDateFormat tmp2 = null; 
        tmp2 = new SimpleDateFormat("yyyyMMddHHmmss"); 
        tmp2.setDateFormatSymbols(new DateFormatSymbols(Locale.US));
        // Non-lenient parsing rejects impossible fields such as month 13 or minute 60.
        tmp2.setLenient(false);

        try {
            tmp2.parse(tmp);
        } catch (ParseException e) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.TrustedLmd.Err.InvalidValue"));
            return -1;
        }       
        tmpAdf.trusted_lmd = tmp;
        return 0;    
    }
            
    /**
     * PackageHashCode
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_package_hash_code(String tmp) {
        // Stored without any check; matching_adf only tests whether it is non-null.
        tmpAdf.package_hash_code = tmp;
        return 0;    
    }
        
    /**
     * CPValidation
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_cp_validation(String tmp) {
        // Stored without any check; matching_adf requires a TrustedAPID whenever it is set.
        tmpAdf.cp_validation = tmp;
        return 0;    
    }
            
    /**
     * LaunchByApp
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_launch_by_app(String tmp) {

        // Type:String
        if (!tmp.matches(P_NOT_ASCII)) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.LaunchByApp.Err.InvalidType"));
            return -1;
        }
        // Only "deny" is accepted, in lowercase exactly, and it is recorded as a boolean.
        if (!tmp.equals("deny")) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.LaunchByApp.Err.InvalidValue"));
            return -1;
        }
        
        tmpAdf.launch_by_app = true;
        return 0;
    }
            
    /**
     * MessageCode
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_message_code(String tmp) {        

        // Type:String
        if (!tmp.matches(P_NOT_ASCII)) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.MessageCode.Err.InvalidType"));
            return -1;
        }
        // The value must be exactly 10 characters, each an ASCII letter or digit.
        if (tmp.length() != 10) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.MessageCode.Err.InvalidSize"));
            return -1;
        } 
        if (!tmp.matches("[0-9a-zA-Z]+")) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.MessageCode.Err.InvalidValue"));
            return -1;
        }
        tmpAdf.message_code = tmp;
        return 0;
    }
        
    /**
     * AccessUserInfo
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_access_user_info(String tmp) {

        // Type:String
        if (!tmp.matches(P_NOT_ASCII)) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.AccessUserInfo.Err.InvalidType"));
            return -1;
        }
        // Only "Yes", in any case, is accepted; matching_adf requires this key whenever AppLabel
        // is set.
        if (!tmp.equalsIgnoreCase("Yes")) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.AccessUserInfo.Err.InvalidValue"));
            return -1;
        }       
        tmpAdf.access_user_info = true;
        
        return 0;
    }
        
    /**
     * GetUtn
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_get_utn(String tmp) {

        // Type:String
        if (!tmp.matches(P_NOT_ASCII)) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.GetUtn.Err.InvalidType"));
            return -1;
        }
        // The comparisons are case-sensitive and allow no blanks. The codes are bit flags:
        // terminalid is 1, userid is 2, and both in either order give 1 | 2 = 3.
        if (tmp.equals("terminalid")) {
            tmpAdf.get_utn = 0x01;
        } else if (tmp.equals("userid")) {
            tmpAdf.get_utn = 0x02;
        } else if (tmp.equals("terminalid,userid") 
                || tmp.equals("userid,terminalid")) {
            tmpAdf.get_utn = 0x03;
        } else {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.GetUtn.Err.InvalidValue"));
            return -1;
        }
        return 0;
    }
            
    /**
     * LaunchApp
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_launch_app(String tmp) {

        // Type:String
        if (!tmp.matches(P_NOT_ASCII)) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.LaunchApp.Err.InvalidType"));
            return -1;
        }
        // Only "Yes", in any case, is accepted.
        if (!tmp.equalsIgnoreCase("Yes")) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.LaunchApp.Err.InvalidValue"));
            return -1;
        }       
        tmpAdf.launch_app = true;
        return 0;
    }
        
    /**
     * UseStorage
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_use_storage(String tmp) {
        // Type:String
        if (!tmp.matches(P_NOT_ASCII)) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.UseStorage.Err.InvalidType"));
            return -1;
        }
        // Only "ext", in any case, is accepted; matching_adf requires this setting whenever
        // CPBindingAuth is set.
        if (!tmp.equalsIgnoreCase("ext")) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.UseStorage.Err.InvalidValue"));
            return -1;
        }       
        tmpAdf.use_storage = true;
        return 0;
    }
            
    /**
     * CPBindingAuth
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_cp_binding_auth(String tmp) {
        // Stored without any check; matching_adf enforces the keys it depends on.
        tmpAdf.cp_binding_auth = tmp;
        return 0;
    }

    /**
     * CPName
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_cp_name(String tmp) {
        // warning size > 16
        if (tmp.length() > 16) {
               this.errorMessage.setAdfCheckMessage(Resource.getString(
                       "buildCheck.adf.CPName.Wrn.Size"));
        }
        // As with AppName, more than 16 characters only draws a warning.
        tmpAdf.cp_name = tmp;
        return 0;
    }
        
    /**
     * AppIcon
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_app_icon(String tmp) {
        int i;
        String[] tmp2;
        // Type:String
        if (!tmp.matches(P_NOT_ASCII)) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.AppIcon.Err.InvalidType"));
            return -1;
        } 
        // Size:255
        if (tmp.length() > 255) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.AppIcon.Err.InvalidSize"));
            return -1;
        } 
        // directory
        if ((tmp.indexOf("/") != -1) || (tmp.indexOf("\\") != -1)) {
            // A '/' or '\' is rejected, so the icon must be a bare file name.
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.AppIcon.Err.InvalidValue"));
            return -1;
        }
        // A comma-separated list of names is allowed, and each name is checked for a leading or
        // trailing space or tab.
        tmp2 = tmp.split(",");

        // Invalid format check
        for(i = 0;i < tmp2.length; i++) {
            if ((tmp2[i].indexOf(" ") == 0) || 
                    (tmp2[i].lastIndexOf(" ") == tmp2[i].length() - 1) ||
                    (tmp2[i].indexOf('\t') == 0) ||
                    (tmp2[i].lastIndexOf('\t') == tmp2[i].length() - 1)) {
                // ERROR : Invalid format
                this.errorMessage.setAdfCheckMessage(Resource.getString(
                        "buildCheck.adf.AppIcon.Err.InvalidFormat"));
                return -1;
            } 
        }        
        tmpAdf.app_icon = tmp;
        return 0;
    }
    
    /**
     *FeliCaCPID
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_felica_cpid(String tmp) {
        // error!=32
        if (tmp.length() != 32) {
            // The value must be exactly 32 characters, all hexadecimal digits in either case.
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.FeliCaCPID.Err.InvalidSize"));
            return -1;
    }
        // Type:String
        if (!tmp.matches(P_NOT_ASCII)) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.FeliCaCPID.Err.InvalidType"));
            return -1;
        }
        if (!tmp.matches("[0-9a-fA-F]+")) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.FeliCaCPID.Err.InvalidValue"));
            return -1;
        }
        tmpAdf.felica_cpid = tmp;
        return 0;
    }
    
    /**
     *FeliCaPIN
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_felica_pin(String tmp) {
        // error 6-8
        if((tmp.length() < 6) || (tmp.length() > 8)) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.FeliCaPIN.Err.InvalidSize"));
            return -1;
        }

        // Type:Numeric value
              if (!tmp.matches(P_NUM)) {
                  this.errorMessage.setAdfCheckMessage(Resource.getString(
                          "buildCheck.adf.FeliCaPIN.Err.InvalidValue"));
                  return -1;
              }
        // A value between 100000 and 99999999 is required, so a six-digit PIN may not start with
        // 0: "012345" parses to 12345 and is rejected, while "0123456" parses to 123456 and is
        // accepted.
        Integer value = Integer.parseInt(tmp);
        
        // valid 100000-99999999
        if ((value < 100000) || (value >= 100000000)) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.FeliCaPIN.Err.InvalidValue"));
            return -1;
        }
        
        tmpAdf.felica_pin = tmp;
        return 0;
    }
    
    /**
     *AppDownLoadURL
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_app_download_url(String tmp) {
        
        // Type:String
        if (!tmp.matches(P_NOT_ASCII)) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.AppDownLoadURL.Err.InvalidType"));
            return -1;
        }
        // Size:255
        if (tmp.length() > 255) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.AppDownLoadURL.Err.InvalidSize"));
            return -1;
        }
        // check_package_url rejects numeric hosts and the fixed host's reserved paths, but it
        // passes text with no scheme; the next test catches that case.
        if (check_package_url(tmp) != 0) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                   "buildCheck.adf.AppDownLoadURL.Err.InvalidValue"));
            return -1;
        }
        // The value must start with an http or https scheme and carry something after it.
        if ((tmp.indexOf("http://") != 0) && (tmp.indexOf("https://") != 0)) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.AppDownLoadURL.Err.InvalidValue"));
            return -1;
        }
        if (tmp.equals("http://") || tmp.equals("https://")) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.AppDownLoadURL.Err.InvalidValue"));
            return -1;
        }
        
        tmpAdf.app_download_url = tmp;
        return 0;
    }
    
    /**
     *GetLocationParam
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_get_location_param(String tmp) {
        // Type:String
        if (!tmp.matches(P_NOT_ASCII)) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.GetLocationParam.Err.InvalidType"));
            return -1;
        }
        // Only "Yes", in any case, is accepted.
        if (!tmp.equalsIgnoreCase("Yes")) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.GetLocationParam.Err.InvalidValue"));
            return -1;
        }       
        tmpAdf.get_location_param = true;
        return 0;
    }
        
    /**
     *AppMainTitle
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_app_main_title(String tmp) {
        int i;
        String[] tmp2;
        // Type:String
        if (!tmp.matches(P_NOT_ASCII)) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.AppMainTitle.Err.InvalidType"));
            return -1;
        } 
        // Size:255
        if (tmp.length() > 255) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.AppMainTitle.Err.InvalidSize"));
            return -1;
        } 
        // directory
        if ((tmp.indexOf("/") != -1) || (tmp.indexOf("\\") != -1)) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.AppMainTitle.Err.InvalidValue"));
            return -1;
        }
        // The same rules as AppIcon: no directory separators, and a comma list of names without
        // surrounding blanks.
        tmp2 = tmp.split(",");

        // Invalid format check
        for (i = 0; i < tmp2.length; i++) {
            if ((tmp2[i].indexOf(" ") == 0) || 
                    (tmp2[i].lastIndexOf(" ") == tmp2[i].length() - 1) ||
                    (tmp2[i].indexOf('\t') == 0) ||
                    (tmp2[i].lastIndexOf('\t') == tmp2[i].length() - 1)) {
                // ERROR : Invalid format
                this.errorMessage.setAdfCheckMessage(Resource.getString(
                        "buildCheck.adf.AppMainTitle.Err.InvalidFormat"));
                return -1;
            } 
        }        
        tmpAdf.app_main_title = tmp;
        return 0;
    }
            
    /**
     *DeniedMultiApp
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_denied_multi_app(String tmp) {
        int i;
        String[] tmp2;

        // Type:String
        if (!tmp.matches(P_NOT_ASCII)) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.DeniedMultiApp.Err.InvalidType"));
            return -1;
        } 
        // Size:255
        if (tmp.length() > 255) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.DeniedMultiApp.Err.InvalidSize"));
            return -1;
        } 
        // A comma list with no blank at either end of any item; unlike AppIcon, slashes are
        // allowed.
        tmp2 = tmp.split(",");
        
        // Invalid format check
        for(i = 0;i < tmp2.length; i++) {
            if ((tmp2[i].indexOf(" ") == 0) || 
                    (tmp2[i].lastIndexOf(" ") == tmp2[i].length() - 1) ||
                    (tmp2[i].indexOf('\t') == 0) ||
                    (tmp2[i].lastIndexOf('\t') == tmp2[i].length() - 1)) {
                // ERROR : Invalid format
                this.errorMessage.setAdfCheckMessage(Resource.getString(
                        "buildCheck.adf.DeniedMultiApp.Err.InvalidFormat"));
                return -1;
            } 
        }        
        tmpAdf.denied_multi_app = tmp;
        return 0;
    }
    
    /**
     *LaunchByBML
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_launch_by_bml(String tmp) {
        // Type:String
        if (!tmp.matches(P_NOT_ASCII)) {
           this.errorMessage.setAdfCheckMessage(Resource.getString(
                   "buildCheck.adf.LaunchByBML.Err.InvalidType"));
           return -1;
        }
        // Type:Numeric
        if (!tmp.matches(P_NUM)) {
            // Only digit strings are accepted, so a sign or blank fails here.
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.LaunchByBML.Err.InvalidValue"));
            return -1;
        }
        // Leading zeros are rejected, so "07" fails while "0" on its own is allowed.
        if (tmp.indexOf("0") == 0 && tmp.length() > 1) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.LaunchByBML.Err.InvalidValue"));
            return -1;
        }
        // After the checks above, values from 0 to 11 are accepted, and any accepted value also
        // produces a reminder warning.
        Integer val = Integer.parseInt(tmp);
        
        // Range 0-11
        if (val < 0 || val > 11) {
           this.errorMessage.setAdfCheckMessage(Resource.getString(
                   "buildCheck.adf.LaunchByBML.Err.InvalidRange"));
           return -1;
        }
        // Warning
        this.errorMessage.setAdfCheckMessage(Resource.getString(
                "buildCheck.adf.LaunchByBML.Wrn.CheckValue"));
        // The digit text itself is stored; matching_adf only checks whether it is non-empty.
        tmpAdf.launch_by_bml = tmp;
        return 0;
    }
        
    /**
     * UseDTV
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_use_dtv(String tmp) {
        
        // Type:String
        if (!tmp.matches(P_NOT_ASCII)) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.UseDTV.Err.InvalidType"));
            return -1;
        }
        // Only "launch", in any case, is accepted.
        if (!tmp.equalsIgnoreCase("launch")) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.UseDTV.Err.InvalidValue"));
            return -1;
        }       
        tmpAdf.use_dtv = true;
        return 0;
    }
        
    /**
     * UseMSO
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_use_mso(String tmp) {
        int tmpValue;
        
        // UseMSO is checked after SPsize because of index order. If SPsize was absent or rejected,
        // slot 0 still holds -1 and this combined error is reported.
        if (tmpAdf.sp_size[0] == -1) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.SPSizeAndUseMSO.Err.InvalidValue"));
            return -1;
        }
              // The value must be a bare digit string naming an area index from 0 to 15.
              if (!tmp.matches(P_NUM)) {
                  this.errorMessage.setAdfCheckMessage(Resource.format(
                          "buildCheck.adf.Common.Err.InvalidValue", "UseMSO"));
                  return -1;
              }
              tmpValue = Integer.parseInt(tmp);
              // The range test comes before the array lookup below, so an index out of range is
              // reported instead of failing.
              if ((tmpValue < 0) || (15 < tmpValue)) {
                  this.errorMessage.setAdfCheckMessage(Resource.format(
                          "buildCheck.adf.Common.Err.InvalidValue", "UseMSO"));
                  return -1;
              }

              // The named area must have been declared. With "SPsize = 100,200", UseMSO 1 is
              // accepted and UseMSO 2 is rejected because slot 2 was never filled.
              if (tmpAdf.sp_size[tmpValue] == -1) {
                  this.errorMessage.setAdfCheckMessage(Resource.format(
                          "buildCheck.adf.Common.Err.InvalidValue", "UseMSO"));
                  return -1;
              }
              
              tmpAdf.use_mso = tmpValue;
              return 0;
    }

    /**
     *MenuTitleImage
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_menu_title_image(String tmp) {
        int i;
        String[] tmp2;
        
        // Type:String
        if (!tmp.matches(P_NOT_ASCII)) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.MenuTitleImage.Err.InvalidType"));
            return -1;
        } 
        // Size:255
        if (tmp.length() > 255) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.MenuTitleImage.Err.InvalidSize"));
            return -1;
        } 
        // directory
        if ((tmp.indexOf("/") != -1) || (tmp.indexOf("\\") != -1)) {
            this.errorMessage.setAdfCheckMessage(Resource.getString(
                    "buildCheck.adf.MenuTitleImage.Err.InvalidValue"));
            return -1;
        }
        // The same rules as AppIcon: no directory separators, and a comma list without surrounding
        // blanks.
        tmp2 = tmp.split(",");

        // Invalid format check
        for (i = 0; i < tmp2.length; i++) {
            if ((tmp2[i].indexOf(" ") == 0) || 
                    (tmp2[i].lastIndexOf(" ") == tmp2[i].length() - 1) ||
                    (tmp2[i].indexOf('\t') == 0) ||
                    (tmp2[i].lastIndexOf('\t') == tmp2[i].length() - 1)) {
                // ERROR : Invalid format
                this.errorMessage.setAdfCheckMessage(Resource.getString(
                        "buildCheck.adf.MenuTitleImage.Err.InvalidFormat"));
                return -1;
            } 
        }        
        tmpAdf.menu_title_image = tmp;
        return 0;
    }
            
    /**
     * AppLabel
     * @param tmp:variable
     * @return:returnCode
     */
    private int set_app_label(String tmp) {
        // Type:String
        if (!tmp.matches(P_NOT_ASCII)) {
           this.errorMessage.setAdfCheckMessage(Resource.getString(
                   "buildCheck.adf.AppLabel.Err.InvalidType"));
           return -1;
        }
       // Any ASCII text is accepted; matching_adf separately requires AccessUserInfo when this is
       // set.
       tmpAdf.app_label = tmp;
       return 0;
    }
    
    
    /**
    *LaunchBySchedule
    * @param tmp:variable
    * @return:returnCode
    */
   private int set_launch_by_schedule(String tmp) {
       // Type:String
       if (!tmp.matches(P_NOT_ASCII)) {
          this.errorMessage.setAdfCheckMessage(Resource.getString(
                  "buildCheck.adf.LaunchBySchedule.InvalidType"));
          return -1;
       }
       // Only "Yes", in any case, is accepted; matching_adf forbids it for plain mini apps.
       if (!tmp.equalsIgnoreCase("Yes")) {
        this.errorMessage.setAdfCheckMessage(Resource.getString(
                "buildCheck.adf.LaunchBySchedule.InvalidValue"));
        return -1;
        }       
       tmpAdf.launch_by_schedule = true;
       return 0;
   }

   /**
    *LaunchByDataBox
    * @param tmp:variable
    * @return:returnCode
    */
   private int set_launch_by_data_box(String tmp) {
       // Type:String
       if (!tmp.matches(P_NOT_ASCII)) {
          this.errorMessage.setAdfCheckMessage(Resource.getString(
                  "buildCheck.adf.LaunchByDataBox.Err.InvalidType"));
          return -1;
       }
       // Any ASCII text is stored; a non-null value is what matching_adf tests against mini apps.
       tmpAdf.launch_by_data_box = tmp;
       return 0;
   }
   
   /**
    * RestrictedAudioOutput
    * @param tmp:variable
    * @return:returnCode
    */
   private int set_restricted_audio_output(String tmp) {
       // Type:String
       if (!tmp.matches(P_NOT_ASCII)) {
          this.errorMessage.setAdfCheckMessage(Resource.getString(
                  "buildCheck.adf.RestrictedAudioOutput.Err.InvalidType"));
          return -1;
       }
       // Any ASCII text is stored without further checks.
       tmpAdf.restricted_audio_output = tmp;
       return 0;
   }
   
   /**
    * VmOption
    * @param tmp:variable
    * @return:returnCode
    */
   private int set_vm_option(String tmp) {

       // Type:String
       if (!tmp.matches(P_NOT_ASCII)) {
           this.errorMessage.setAdfCheckMessage(Resource.getString(
                   "buildCheck.adf.VmOption.Err.InvalidType"));
           return -1;
       }
       // Only "gc:on" is accepted, case-sensitive and with no blanks.
       if (!tmp.equals("gc:on")) {
           this.errorMessage.setAdfCheckMessage(Resource.getString(
                   "buildCheck.adf.VmOption.Err.InvalidValue"));
           return -1;
       }
       
       tmpAdf.vm_option = tmp;
       return 0;
   }
   
   /**
    * LaunchByFaceApp
    * @param tmp:variable
    * @return:returnCode
    */
   private int set_launch_by_face_app(String tmp) {
       // Check Type:String
       if (!tmp.matches(P_NOT_ASCII)) {
               this.errorMessage.setAdfCheckMessage(Resource.getString(
                       "buildCheck.adf.LaunchByFaceApp.Err.InvalidType"));
               return -1;
       }
       // Size:255
       if (tmp.length() > 255) {
           this.errorMessage.setAdfCheckMessage(Resource.getString(
                   "buildCheck.adf.LaunchByFaceApp.Err.InvalidSize"));
              return -1;
       }
       // Warning: anything from the first space or horizontal tab on is ignored
       if (!tmp.equals("any")) {
           this.errorMessage.setAdfCheckMessage(Resource.getString(
                   "buildCheck.adf.LaunchByFaceApp.Wrn.CheckValue"));
       }
       // The same first-word rule as the other LaunchBy keys; the value must still be exactly
       // "any" to avoid the warning.
       tmpAdf.launch_by_face_app = tmp.split("[ \t\n]")[0];
       return 0;
   }
       
   /**
    * StartingAppImage
    * @param tmp:variable
    * @return:returnCode
    */
   private int set_starting_app_image(String tmp) {
       
       // Type:String
       if (!tmp.matches(P_NOT_ASCII)) {
           this.errorMessage.setAdfCheckMessage(Resource.getString(
                   "buildCheck.adf.StartingAppImage.Err.InvalidType"));
           return -1;
       } 
       // Size:255
       if (tmp.length() > 255) {
           this.errorMessage.setAdfCheckMessage(Resource.getString(
                   "buildCheck.adf.StartingAppImage.Err.InvalidSize"));
           return -1;
       } 
       // directory
       if ((tmp.indexOf("/") != -1) || (tmp.indexOf("\\") != -1)) {
           // The value must be one bare file name; unlike AppIcon it is not split on commas.
           this.errorMessage.setAdfCheckMessage(Resource.getString(
                   "buildCheck.adf.StartingAppImage.Err.InvalidValue"));
           return -1;
       }
       
       tmpAdf.starting_app_image = tmp;
       return 0;
   }

   /**
    * set_bookmark_url
    * @param tmp : bookmarkurl value
    * @return:return code
    */
   private int set_bookmark_url(String tmp) {
       // Type:String
       if (!tmp.matches(P_NOT_ASCII)) {
           this.errorMessage.setAdfCheckMessage(Resource.getString(
                   "buildCheck.adf.BookmarkURL.Err.InvalidType"));
           return -1;
       }
       // Size:255
       if (tmp.length() > 255) {
           this.errorMessage.setAdfCheckMessage(Resource.getString(
                   "buildCheck.adf.BookmarkURL.Err.InvalidSize"));
           return -1;
       }
       // The same URL rules as AppDownLoadURL: check_package_url first, then a required http or
       // https scheme with something after it.
       if (check_package_url(tmp) != 0) {
           this.errorMessage.setAdfCheckMessage(Resource.getString(
               "buildCheck.adf.BookmarkURL.Err.InvalidValue"));
           return -1;
       }
       if ((tmp.indexOf("http://") != 0) && (tmp.indexOf("https://") != 0)) {
           this.errorMessage.setAdfCheckMessage(Resource.getString(
                   "buildCheck.adf.BookmarkURL.Err.InvalidValue"));
           return -1;
       }
       if (tmp.equals("http://") || tmp.equals("https://")) {
           this.errorMessage.setAdfCheckMessage(Resource.getString(
                   "buildCheck.adf.BookmarkURL.Err.InvalidValue"));
           return -1;
       }
      
       tmpAdf.bookmark_url = tmp;
       return 0;
   }

   /**
    * set_bookmark_app_url
    * @param tmp : bookmarkappurl value
    * @return:return code
    */
   private int set_bookmark_app_url(String tmp) {
       // Type:String
       if (!tmp.matches(P_NOT_ASCII)) {
           this.errorMessage.setAdfCheckMessage(Resource.getString(
                   "buildCheck.adf.BookmarkAppURL.Err.InvalidType"));
           return -1;
       }
       // Size:2048
       if (tmp.length() > 2048) {
           this.errorMessage.setAdfCheckMessage(Resource.getString(
                   "buildCheck.adf.BookmarkAppURL.Err.InvalidSize"));
           return -1;
       }
       // Any ASCII text of up to 2048 characters is stored; no URL checks apply to it.
       tmpAdf.bookmark_app_url = tmp;
       return 0;
   }

   /**
    * set_bookmark_prein_type
    * @param tmp : value of bookmarkpreintype
    * @return:return code
    */
   private int set_bookmark_prein_type(String tmp) {
       // Type:String
       if (!tmp.matches(P_NOT_ASCII)) {
           this.errorMessage.setAdfCheckMessage(Resource.getString(
                   "buildCheck.adf.BookmarkPreinType.Err.InvalidType"));
           return -1;
       }

       // Only "Java" or "JavaIC" is accepted, with exact case.
       if (!tmp.equals("Java") && !tmp.equals("JavaIC")) {
           this.errorMessage.setAdfCheckMessage(Resource.getString(
                   "buildCheck.adf.BookmarkPreinType.Err.InvalidValue"));
           return -1;
       }
       tmpAdf.bookmark_prein_type = tmp;
       return 0;
   }

   /**
    * set_bookmark_size
    * @param tmp : size value of bookmarksize
    * @return:return code
    */
   private int set_bookmark_size(String tmp) {
       // Type Check. Numeric
       if (!tmp.matches(P_NUM)) {
           // A bare digit string is required, so a sign or blank fails here.
           this.errorMessage.setAdfCheckMessage(Resource.getString(
                   "buildCheck.adf.BookmarkSize.Err.InvalidType"));
           return -1;
       }
       // error 1-102400
       int size = Integer.parseInt(tmp);
       // After parsing, the size must lie between 1 and 100 x 1024 = 102400.
       if (size < 1) {
           this.errorMessage.setAdfCheckMessage(Resource.getString(
                   "buildCheck.adf.BookmarkSize.Err.InvalidSize"));
           return -1;
       }
       if (size > 100 * 1024) {
           this.errorMessage.setAdfCheckMessage(Resource.getString(
                   "buildCheck.adf.BookmarkSize.Err.InvalidMax"));
           return -1;
       }

       // The text is parsed a second time to store the number; it already passed the range tests.
       tmpAdf.bookmark_size = Integer.parseInt(tmp);
       return 0;
   }

}

/*
 * Sorts the host app into an integer code by searching its package name for fixed substrings, and
 * answers which app family the SDK runs in. The three static debug flags, set through their
 * setters, each force one is* check to true whatever the package. getAppPackageInfo reads the
 * package name and version from the PackageManager, and getAppCode(MPInterface) takes the name
 * from it.
 */
package hk.com.pelterel.mpsdk.utils.helpers;

import app.logging.AppLog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import hk.com.pelterel.mpsdk.MPInterface;
import hk.com.pelterel.mpsdk.model.MPPackageInfo;

public class MPPackageHelper {

    /**
     * Public, static and shared across the process; each flag only ORs into its own is* method and
     * never changes getAppCode.
     */
    public static boolean isMobileDebug = false;
    public static boolean isTravelDebug = false;
    public static boolean isCareDebug = false;

    public static void setIsMobileDebug(boolean isMobileDebug) {
        MPPackageHelper.isMobileDebug = isMobileDebug;
    }

    public static void setIsTravelDebug(boolean isTravelDebug) {
        MPPackageHelper.isTravelDebug = isTravelDebug;
    }

    public static void setIsCareDebug(boolean isCareDebug) {
        MPPackageHelper.isCareDebug = isCareDebug;
    }

    public static int getAppCode(MPInterface mpi) {
        String packageName = getAppPackageInfo(mpi.getActivityContext().getApplicationContext()).getName();
        return getAppCode(packageName);
    }

    public static int getAppCode(String packageName) {
        /**
         * Cases:
         * -1: Unknown Package Name.
         * 0 : Testing
         * 1 : Travel
         * 2 : Mobile
         * 3 : Pelterel Care
         */
        if (AppLog.hasText(packageName)) {
            // Lowercasing makes the match case-insensitive, and the order sets priority: a name
            // containing both "birdiemobile" and "mpsdk" returns 2, and "com.x.BirdieTravel"
            // returns 1.
            packageName = packageName.toLowerCase();

            if (packageName.contains("smartonecare")) {
                return 3;
            }

            if (packageName.contains("birdiemobile")) {
                return 2;
            }

            if (packageName.contains("birdietravel")) {
                return 1;
            }

            if (packageName.contains("mpsdk")
                    || packageName.contains("mptest")
                    || packageName.contains("aar")) {
                return 0;
            }
        }

        // Null, empty and unmatched names all give -1, which no is* method tests for, so such a
        // package counts as testing unless a debug flag is set.
        return -1;

    }

    public static MPPackageInfo getAppPackageInfo(Context ctx) {
        String packageName = ctx.getPackageName();
        PackageManager pm = ctx.getPackageManager();

        PackageInfo info = null;
        try {
            // If the lookup fails, info stays null and both version fields become empty strings,
            // while the package name still comes from the context.
            info = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String versionName = (info == null) ? "" : info.versionName;
        String versionCode = (info == null) ? "" : info.versionCode + "";

        return new MPPackageInfo(packageName, versionName, versionCode);

    }

    public static boolean isTravel(MPInterface mpi) {
        return getAppCode(mpi) == 1 || isTravelDebug;
    }

    public static boolean isBirdieMobile(MPInterface mpi) {
        return getAppCode(mpi) == 2 || isMobileDebug;
    }

    public static boolean isPelterelCare(MPInterface mpi) {
        return getAppCode(mpi) == 3 || isCareDebug;
    }

    public static boolean isTesting(MPInterface mpi) {
        // True for code 0 and also for -1; each call may repeat the package lookup up to three
        // times.
        return !isTravel(mpi) && !isBirdieMobile(mpi) && !isPelterelCare(mpi);
    }

}

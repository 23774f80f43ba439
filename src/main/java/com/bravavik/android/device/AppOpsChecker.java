/*
 * Answers whether this app is allowed a given app-op by calling AppOpsManager's int-coded
 * checkOpNoThrow through reflection and comparing the returned mode with MODE_ALLOWED. The two
 * named wrappers fix the op code at 11 or 24 and delegate to isOpAllowed, which does all the work
 * and keeps no state between calls. Exceptions from the reflective lookup or call, and any mode
 * other than MODE_ALLOWED, yield false.
 */
package com.bravavik.android.device;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;

import java.lang.reflect.Method;

public class AppOpsChecker
{
    /**
     * Op codes are plain ints passed to isOpAllowed as which; only 11 and 24 have dedicated
     * wrappers.
     */
    public static final int APP_OP_11 = 11;
    public static final int APP_OP_24 = 24;

    public static final int APP_OP_NONE = -1;
    public static final int APP_OP_0 = 0;
    public static final int APP_OP_1 = 1;
    public static final int APP_OP_2 = 2;
    public static final int APP_OP_3 = 3;
    public static final int APP_OP_4 = 4;
    public static final int APP_OP_5 = 5;
    public static final int APP_OP_6 = 6;
    public static final int APP_OP_7 = 7;
    public static final int APP_OP_8 = 8;
    public static final int APP_OP_9 = 9;
    public static final int APP_OP_10 = 10;
    public static final int APP_OP_12 = 12;
    public static final int APP_OP_13 = 13;
    public static final int APP_OP_14 = 14;
    public static final int APP_OP_15 = 15;
    public static final int APP_OP_16 = 16;
    public static final int APP_OP_17 = 17;
    public static final int APP_OP_18 = 18;
    public static final int APP_OP_19 = 19;
    public static final int APP_OP_20 = 20;
    public static final int APP_OP_21 = 21;
    public static final int APP_OP_22 = 22;
    public static final int APP_OP_23 = 23;
    public static final int APP_OP_25 = 25;
    public static final int APP_OP_26 = 26;
    public static final int APP_OP_27 = 27;
    public static final int APP_OP_28 = 28;
    public static final int APP_OP_29 = 29;
    public static final int APP_OP_30 = 30;
    public static final int APP_OP_31 = 31;
    public static final int APP_OP_32 = 32;
    public static final int APP_OP_33 = 33;
    public static final int APP_OP_34 = 34;
    public static final int APP_OP_35 = 35;
    public static final int APP_OP_36 = 36;
    public static final int APP_OP_37 = 37;
    public static final int APP_OP_38 = 38;
    public static final int APP_OP_39 = 39;
    public static final int APP_OP_40 = 40;
    public static final int APP_OP_41 = 41;
    public static final int APP_OP_42 = 42;
    public static final int APP_OP_43 = 43;
    public static final int APP_OP_44 = 44;
    public static final int APP_OP_45 = 45;
    public static final int APP_OP_46 = 46;
    public static final int APP_OP_47 = 47;
    public static final int APP_OP_48 = 48;
    public static final int APP_OP_49 = 49;
    public static final int APP_OP_50 = 50;
    public static final int APP_OP_51 = 51;
    public static final int APP_OP_52 = 52;
    public static final int APP_OP_53 = 53;
    public static final int APP_OP_54 = 54;
    public static final int APP_OP_55 = 55;
    public static final int APP_OP_56 = 56;
    public static final int APP_OP_57 = 57;
    public static final int APP_OP_58 = 58;
    public static final int APP_OP_59 = 59;
    public static final int APP_OP_60 = 60;
    public static final int APP_OP_61 = 61;

    public static boolean isOp24Allowed(Context context)
    {
        return isOpAllowed(context, APP_OP_24);
    }

    /**
     * SystemInfo.canPostNotifications builds on this result.
     */
    public static boolean isOp11Allowed(Context context)
    {
        return isOpAllowed(context, APP_OP_11);
    }

    /**
     * True only when checkOpNoThrow returns MODE_ALLOWED for op which, the uid below and this
     * context's package name; a null return also gives false.
     */
    public static boolean isOpAllowed(Context context, int which)
    {
        int mode = 0;
        String packageName = context.getPackageName();
        AppOpsManager appOpsMgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        Class<?>[] paramT = new Class[] { int.class, int.class, String.class };
        // Outside an incoming binder call, getCallingUid returns this process's own uid, so the
        // check then concerns the app itself.
        int uid = Binder.getCallingUid();
        Object[] param = new Object[] { which, uid, packageName };
        try
        {
            // getDeclaredMethod sees only methods declared on the runtime class with exactly (int,
            // int, String) parameters; if there is none, NoSuchMethodException is caught below and
            // the result is false.
            Method dispatchMethod = appOpsMgr.getClass().getDeclaredMethod("checkOpNoThrow", paramT);
            Object retV = dispatchMethod.invoke(appOpsMgr, param);
            if (retV != null)
            {
                mode = ((Integer) retV).intValue();
                // MODE_IGNORED, MODE_ERRORED and MODE_DEFAULT all fall through to false.
                if (mode == AppOpsManager.MODE_ALLOWED)
                {
                    return true;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }
}

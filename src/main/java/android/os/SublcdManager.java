package android.os;

import android.content.Context;

public class SublcdManager {
    public static final String FLASHLIGHT_SWITCH_ACTION = "com.android.action.flashlight_switch";
    public static final String INPUT_FINISHED_ACTION = "com.android.action.INPUT_FINISHED";
    public static final String INPUT_METHOD_ACTION = "com.android.action.START_INPUT_METHOD";
    public static final String INPUT_NUMBER_EXTRA = "com.android.extra.INPUT_NUMBER";
    public static final String KEYCODE_BACKWARD_ACTION = "com.android.action.KEYCODE_BACKWARD";
    public static final String KEYCODE_BACK_ACTION = "com.android.action.KEYCODE_BACK";
    public static final String KEYCODE_FORWARD_NEW_ACTION = "com.android.action.KEYCODE_FORWARD_NEW";
    public static final String KEYCODE_FUNC_ACTION = "android.intent.action.FUNC.down";
    public static final String KEYCODE_SURE_ACTION = "com.android.action.KEYCODE_SURE";
    public static final String START_PTT_ACTION = "com.android.action.START_PTT";
    /**
     * Return codes of the int methods are 0 on success or when the call was skipped, and 5 when
     * the service threw RemoteException.
     */
    private int ERROR_NO_ERROR = 0;
    private int ERROR_REMOTE_EXCEPTION = 5;
    private final Context mContext;
    /**
     * Every operation goes through this service. A RemoteException is printed and turned into a
     * return value instead of propagating to the caller.
     */
    private final ISublcdManager mService;

    public SublcdManager(Context context, ISublcdManager service) {
        this.mContext = context;
        this.mService = service;
    }

    /**
     * Forwards the call only when the caller's package has the screen enabled or, failing that,
     * system permissions. If neither check passes, nothing is sent and ERROR_NO_ERROR is still
     * returned. The other public drawing and clearing methods follow the same gating and return
     * codes.
     */
    public int flush(Context context) {
        // One public call can make up to three remote calls: the screen check, the permission
        // check, then the operation itself.
        if (isScreenEnable(context)) {
            try {
                this.mService.flush();
            } catch (RemoteException e) {
                e.printStackTrace();
                return this.ERROR_REMOTE_EXCEPTION;
            }
        } else if (getSystemPermissions(context)) {
            try {
                this.mService.flush();
            } catch (RemoteException e) {
                e.printStackTrace();
                return this.ERROR_REMOTE_EXCEPTION;
            }
        }
        return this.ERROR_NO_ERROR;
    }

    private int setFont(String font) {
        try {
            this.mService.setFont(font);
            return this.ERROR_NO_ERROR;
        } catch (RemoteException e) {
            e.printStackTrace();
            return this.ERROR_REMOTE_EXCEPTION;
        }
    }

    private int setFontColor(int color) {
        try {
            this.mService.setFontColor(color);
            return this.ERROR_NO_ERROR;
        } catch (RemoteException e) {
            e.printStackTrace();
            return this.ERROR_REMOTE_EXCEPTION;
        }
    }

    private int setFontSize(int size) {
        try {
            this.mService.setFontSize(size);
            return this.ERROR_NO_ERROR;
        } catch (RemoteException e) {
            e.printStackTrace();
            return this.ERROR_REMOTE_EXCEPTION;
        }
    }

    public int clearContentArea(Context context, boolean flush) {
        if (isScreenEnable(context)) {
            try {
                this.mService.clearContentArea(flush);
            } catch (RemoteException e) {
                e.printStackTrace();
                return this.ERROR_REMOTE_EXCEPTION;
            }
        } else if (getSystemPermissions(context)) {
            try {
                this.mService.clearContentArea(flush);
            } catch (RemoteException e) {
                e.printStackTrace();
                return this.ERROR_REMOTE_EXCEPTION;
            }
        }
        return this.ERROR_NO_ERROR;
    }

    public int clearArea(Context context, int x, int y, int width, int height, boolean flush) {
        if (isScreenEnable(context)) {
            try {
                this.mService.clearArea(x, y, width, height, flush);
            } catch (RemoteException e) {
                e.printStackTrace();
                return this.ERROR_REMOTE_EXCEPTION;
            }
        } else if (getSystemPermissions(context)) {
            try {
                this.mService.clearArea(x, y, width, height, flush);
            } catch (RemoteException e) {
                e.printStackTrace();
                return this.ERROR_REMOTE_EXCEPTION;
            }
        }
        return this.ERROR_NO_ERROR;
    }

    /**
     * The rgba array is passed through as given. Its length is not checked here against width and
     * height.
     */
    public int drawPicture(Context context, int x, int y, int width, int height, int[] rgba) {
        if (isScreenEnable(context)) {
            try {
                this.mService.drawPicture(x, y, width, height, rgba);
            } catch (RemoteException e) {
                e.printStackTrace();
                return this.ERROR_REMOTE_EXCEPTION;
            }
        } else if (getSystemPermissions(context)) {
            try {
                this.mService.drawPicture(x, y, width, height, rgba);
            } catch (RemoteException e) {
                e.printStackTrace();
                return this.ERROR_REMOTE_EXCEPTION;
            }
        }
        return this.ERROR_NO_ERROR;
    }

    public int drawRectangle(Context context, int x, int y, int width, int height, int color) {
        if (isScreenEnable(context)) {
            try {
                this.mService.drawRectangle(x, y, width, height, color);
            } catch (RemoteException e) {
                e.printStackTrace();
                return this.ERROR_REMOTE_EXCEPTION;
            }
        } else if (getSystemPermissions(context)) {
            try {
                this.mService.drawRectangle(x, y, width, height, color);
            } catch (RemoteException e) {
                e.printStackTrace();
                return this.ERROR_REMOTE_EXCEPTION;
            }
        }
        return this.ERROR_NO_ERROR;
    }

    public int drawText(Context context, int x, int y, int width, int height, int fontSize, String string, int fontColor, int align, int autoNewLine) {
        if (isScreenEnable(context)) {
            try {
                this.mService.drawText(x, y, width, height, fontSize, string, fontColor, align, autoNewLine);
            } catch (RemoteException e) {
                e.printStackTrace();
                return this.ERROR_REMOTE_EXCEPTION;
            }
        } else if (getSystemPermissions(context)) {
            try {
                this.mService.drawText(x, y, width, height, fontSize, string, fontColor, align, autoNewLine);
            } catch (RemoteException e) {
                e.printStackTrace();
                return this.ERROR_REMOTE_EXCEPTION;
            }
        }
        return this.ERROR_NO_ERROR;
    }

    /**
     * Returns false when the service throws or when neither check passes, so a false result cannot
     * be told apart from the service's own answer.
     */
    public boolean hideStatus(Context context, boolean status) {
        boolean ret = false;
        if (isScreenEnable(context)) {
            try {
                ret = this.mService.hideStatus(status);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (getSystemPermissions(context)) {
            try {
                ret = this.mService.hideStatus(status);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public boolean registerEvent(Context context) {
        // A null context sends a null package name to the service instead of failing here. The
        // package-name lookups below behave the same way.
        String pkgName = null;
        if (context != null) {
            pkgName = context.getPackageName();
        }
        try {
            return this.mService.registerEvent(pkgName);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean unregisterEvent(Context context) {
        String pkgName = null;
        if (context != null) {
            pkgName = context.getPackageName();
        }
        try {
            return this.mService.unregisterEvent(pkgName);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null both when the remote call throws and when the service itself answers null.
     */
    private String getCurrentPkgName() {
        try {
            return this.mService.getCurrentPkgName();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reports false when the remote query throws, so a failed check falls through to
     * getSystemPermissions rather than stopping the call.
     */
    private boolean isScreenEnable(Context context) {
        String pkgName = null;
        boolean isScreenEnable = false;
        if (context != null) {
            pkgName = context.getPackageName();
        }
        try {
            isScreenEnable = this.mService.isScreenEnable(pkgName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isScreenEnable;
    }

    /**
     * Returns true as soon as the service call returns without throwing. No result from the
     * service itself is reported.
     */
    private boolean back(Context context) {
        String pkgName = null;
        if (context != null) {
            pkgName = context.getPackageName();
        }
        try {
            this.mService.back(pkgName);
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Defaults to true, so if the remote query throws, the caller is treated as having system
     * permissions and the operation is still sent.
     */
    private boolean getSystemPermissions(Context context) {
        String pkgName = null;
        boolean isSystemEnable = true;
        if (context != null) {
            pkgName = context.getPackageName();
        }
        try {
            isSystemEnable = this.mService.getSystemPermissions(pkgName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isSystemEnable;
    }

    private boolean backHome() {
        try {
            this.mService.backHome();
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }
}

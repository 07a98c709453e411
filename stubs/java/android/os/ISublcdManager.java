// Stand-in for the vendor's sub-display service interface (android.os.ISublcdManager), which only
// the maker's phones ship in their framework. SublcdManager forwards every call to it.
package android.os;

public interface ISublcdManager extends IInterface {
    void flush() throws RemoteException;

    void setFont(String font) throws RemoteException;

    void setFontColor(int color) throws RemoteException;

    void setFontSize(int size) throws RemoteException;

    void clearContentArea(boolean flush) throws RemoteException;

    void clearArea(int x, int y, int width, int height, boolean flush) throws RemoteException;

    void drawPicture(int x, int y, int width, int height, int[] rgba) throws RemoteException;

    void drawRectangle(int x, int y, int width, int height, int color) throws RemoteException;

    void drawText(int x, int y, int width, int height, int fontSize, String text, int fontColor, int align,
            int autoNewLine) throws RemoteException;

    boolean hideStatus(boolean status) throws RemoteException;

    boolean registerEvent(String packageName) throws RemoteException;

    boolean unregisterEvent(String packageName) throws RemoteException;

    String getCurrentPkgName() throws RemoteException;

    boolean isScreenEnable(String packageName) throws RemoteException;

    void back(String packageName) throws RemoteException;

    boolean getSystemPermissions(String packageName) throws RemoteException;

    void backHome() throws RemoteException;
}

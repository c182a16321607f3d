// Stand-in for the native-ad manager library (ad service, not rebuilt): the contract of one native
// ad source, which view_native_layout loads and shows.
package org.dobest.libnativemanager;

public interface NatvieAdManagerInterface {
    enum ADState {
        HOMETOP, SHARE, BACK, SAVE, EXIT
    }

    /** Starts loading. */
    void c();

    /** Shows the loaded ad. */
    void d();

    /** Hides it. */
    void e();

    /** Destroys it. */
    void f();

    String getClassName();

    boolean getIsShow();

    boolean getIsSuccess();

    void setBigImageLightShow(boolean bool);

    NatvieAdManagerInterface getNextButtonAdManager();

    void setNextButtonAdManager(NatvieAdManagerInterface manager);

    void setNativeAdLoadSuccessListener(a_2 listener);
}

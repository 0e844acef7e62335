// Stand-in for an ad offer-wall SDK's OffersManager (not rebuilt): it only keeps the
// settings the app gives it.
package fdg.ewa.wda.os;

import android.content.Context;

public class OffersManager {
    private static OffersManager sInstance;

    private String mCustomUserId;
    private boolean mUsingServerCallBack;

    private OffersManager() {
    }

    public static synchronized OffersManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OffersManager();
        }
        return sInstance;
    }

    public void setCustomUserId(String userId) {
        mCustomUserId = userId;
    }

    public void setUsingServerCallBack(boolean usingServerCallBack) {
        mUsingServerCallBack = usingServerCallBack;
    }
}

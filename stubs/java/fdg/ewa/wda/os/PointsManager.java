// Stand-in for an ad offer-wall SDK's PointsManager (not rebuilt): holds the user's points,
// 0 at start.
package fdg.ewa.wda.os;

import android.content.Context;

public class PointsManager {
    private static PointsManager sInstance;

    private int mPoints;

    private PointsManager() {
    }

    public static synchronized PointsManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PointsManager();
        }
        return sInstance;
    }

    public int queryPoints() {
        return mPoints;
    }
}

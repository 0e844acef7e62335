// Stand-in for an ad offer-wall SDK's AppExtraTaskObject: one extra task of an offer.
package fdg.ewa.wda.os.df;

import java.io.Serializable;

public class AppExtraTaskObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String mAdText;
    private final int mStatus; // 0 not started, 1 in progress, 2 done, 3 expired
    private final int mPoints;

    public AppExtraTaskObject(String adText, int status, int points) {
        mAdText = adText;
        mStatus = status;
        mPoints = points;
    }

    public String getAdText() {
        return mAdText;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getPoints() {
        return mPoints;
    }
}

// Stand-in for an ad offer-wall SDK's AppSummaryObject: one offer (an app to install) with
// its points and extra tasks.
package fdg.ewa.wda.os.df;

import java.io.Serializable;

public class AppSummaryObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String mAppName;
    private final String mIconUrl;
    private final String mAdSlogan;
    private final int mPoints;
    private final AppExtraTaskObjectList mExtraTaskList;

    public AppSummaryObject(String appName, String iconUrl, String adSlogan, int points,
                            AppExtraTaskObjectList extraTaskList) {
        mAppName = appName;
        mIconUrl = iconUrl;
        mAdSlogan = adSlogan;
        mPoints = points;
        mExtraTaskList = extraTaskList == null ? new AppExtraTaskObjectList() : extraTaskList;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getAdSlogan() {
        return mAdSlogan;
    }

    public int getPoints() {
        return mPoints;
    }

    public AppExtraTaskObjectList getExtraTaskList() {
        return mExtraTaskList;
    }

    @Override
    public String toString() {
        return "AppSummaryObject{" + mAppName + ", " + mPoints + " points, "
                + mExtraTaskList.size() + " extra tasks}";
    }
}

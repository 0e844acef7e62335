// Stand-in for an ad offer-wall SDK's callback for a page of offers.
package fdg.ewa.wda.os.df;

import android.content.Context;

public interface AppSummaryDataInterface {
    void onLoadAppSumDataSuccess(Context context, AppSummaryObjectList adList);

    void onLoadAppSumDataFailed();

    void onLoadAppSumDataFailedWithErrorCode(int errorCode);
}

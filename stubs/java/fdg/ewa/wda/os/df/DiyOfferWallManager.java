// Stand-in for an ad offer-wall SDK's DiyOfferWallManager (not rebuilt): serves pages of the
// offers the code that starts the app gives it through setOffers.
package fdg.ewa.wda.os.df;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class DiyOfferWallManager {
    private static DiyOfferWallManager sInstance;

    private final Context mContext;
    private final List<AppSummaryObject> mOffers = new ArrayList<>();

    private DiyOfferWallManager(Context context) {
        mContext = context;
    }

    public static synchronized DiyOfferWallManager getInstance(Context context) {
        if (sInstance == null) {
            Context app = context == null ? null : context.getApplicationContext();
            sInstance = new DiyOfferWallManager(app != null ? app : context);
        }
        return sInstance;
    }

    public synchronized void setOffers(List<AppSummaryObject> offers) {
        mOffers.clear();
        if (offers != null) {
            mOffers.addAll(offers);
        }
    }

    /**
     * Posts page pageIndex (from 1) of perPage offers to the main thread; past the end the page
     * is empty. type (the kind of offer list) is not used: all offers are of one kind here.
     */
    public void loadOfferWallAdList(int type, int pageIndex, int perPage, final AppSummaryDataInterface callback) {
        final AppSummaryObjectList page = new AppSummaryObjectList();
        synchronized (this) {
            if (pageIndex >= 1 && perPage >= 1) {
                long from = (long) (pageIndex - 1) * perPage;
                for (long i = from; i < mOffers.size() && i < from + perPage; i++) {
                    page.add(mOffers.get((int) i));
                }
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onLoadAppSumDataSuccess(mContext, page);
            }
        });
    }
}

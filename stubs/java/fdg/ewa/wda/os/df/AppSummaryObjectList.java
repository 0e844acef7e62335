// Stand-in for an ad offer-wall SDK's list of offers.
package fdg.ewa.wda.os.df;

import java.util.ArrayList;

public class AppSummaryObjectList extends ArrayList<AppSummaryObject> {
    private static final long serialVersionUID = 1L;
}

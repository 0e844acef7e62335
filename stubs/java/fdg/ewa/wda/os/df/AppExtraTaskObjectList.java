// Stand-in for an ad offer-wall SDK's list of an offer's extra tasks.
package fdg.ewa.wda.os.df;

import java.util.ArrayList;

public class AppExtraTaskObjectList extends ArrayList<AppExtraTaskObject> {
    private static final long serialVersionUID = 1L;
}

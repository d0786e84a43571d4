/*
 * View side of an app center screen, extending IView, that receives loaded ads, portal models and
 * app center models as lists.
 */
package com.melvenix.android.ui.abstractview;

import com.dornemex.eas.eclite.model.AppcenterModel;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.List;

public interface IAppAdView extends IView {
    void gotAdDatas(List<CommonAd> list);
    void loadAppsPortal(List<PortalModel> models);
    void loadedApps(List<AppcenterModel> appcenterModels);
}

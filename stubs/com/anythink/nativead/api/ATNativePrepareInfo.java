// Part of the ad network SDK's stand-in: which views of a native ad take clicks, and its close view.
package com.anythink.nativead.api;

import android.view.View;

import java.util.List;

public class ATNativePrepareInfo {
    List<View> clickViews;
    View closeView;

    public void setClickViewList(List<View> clickViews) {
        this.clickViews = clickViews;
    }

    public void setCloseView(View closeView) {
        this.closeView = closeView;
    }
}

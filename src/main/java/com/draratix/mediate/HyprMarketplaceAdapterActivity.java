/*
 * Hosts a marketplace ad on screen: onCreate fetches the adapter from HyprMediate and shows its
 * presentation in this activity, and a returned result or a back press then calls the adapter's
 * onAdHide and closes the activity. Each callback first notifies ActivityLifecycleHelper.
 */
package com.draratix.mediate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.draratix.android.sdk.DraraTixHelper;

public class HyprMarketplaceAdapterActivity extends Activity {

    /**
     * Null when HyprMediate has no marketplace adapter; the activity then shows nothing and only
     * finishes on a result or back press.
     */
    private HyprMarketplace_HyprAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityLifecycleHelper.getInstance().onActivityCallback();
        super.onCreate(savedInstanceState);

        adapter = HyprMediate.getInstance().getHyprMarketplaceAdapter();
        if (adapter != null) {
            adapter.getPresentation().show(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityLifecycleHelper.getInstance().onActivityCallback();

        if (adapter != null) {
            DraraTixHelper.getInstance();
            // The result is handed to the DraraTix listener before onAdHide, so reward processing
            // comes before the hide notification.
            DraraTixHelper.processActivityResult(this, requestCode, resultCode, data, adapter.getDraraTixListener());

            adapter.onAdHide();
        }

        finish();
    }

    @Override
    public void onBackPressed() {
        ActivityLifecycleHelper.getInstance().onActivityCallback();
        super.onBackPressed();

        if (adapter != null) {
            // Back press bypasses result processing, so no reward is handled on this path.
            adapter.onAdHide();
        }

        finish();
    }
}

/*
 * Shows a scrolling list of diagnostic key/value pairs, and closes itself when the loaded
 * DebugPanelConfig has dpEnabled off. onCreate inflates the layout, finds the RecyclerView, fills
 * debugInfoList through populateDebugInfo and then attaches a vertical adapter over that list.
 * populateDebugInfo writes a fixed set of values into the parameter map held by the CommonCoreData
 * singleton and copies every entry of that map into the list. Because the map is shared, entries
 * added there elsewhere are listed too, and the fixed keys are written again each time the screen
 * is created.
 */
package com.bytedance.ttgame.tob.common.host.base.impl.debug;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.bytedance.applog.AppLog;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.common.host.framework.util.HashUtil;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import sdk.common.host.DebugInfo;
import sdk.common.host.DebugPanelConfig;
import sdk.common.host.DebugInfoAdapter;

import java.util.ArrayList;
import java.util.Map;

public class DebugInfoActivity extends Activity {

    /**
     * Robust hot-patch hook: each method first passes its arguments to PatchProxy.proxy, and a
     * non-null result means a patch handled the call, so the method returns early.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private RecyclerView recyclerView;
    private DebugInfoAdapter  adapter;
    /**
     * Rows shown by the adapter, appended to by populateDebugInfo before the adapter is built.
     */
    private ArrayList<DebugInfo> debugInfoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState},this,changeQuickRedirect,false,"15e229c7ab281df9ddbcb1d381b7d740")!=null){
            return;
        }
        super.onCreate(savedInstanceState);

        // A disabled debug panel makes the screen close.
        if (!DebugPanelConfig.load().dpEnabled) {
            finish();
        }

        // Layout and view ids are looked up through DynamicR by resource name and type string
        // instead of generated R constants.
        setContentView(DynamicR.getResId("jaldalix_activity_debug_info", "layout"));

        recyclerView = (RecyclerView) findViewById(DynamicR.getResId("rv_debug_info", "id"));


        // The list is filled before it is handed to the adapter so the first layout already has
        // every row.
        populateDebugInfo();
        adapter = new DebugInfoAdapter(debugInfoList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,androidx.recyclerview.widget.LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    private void populateDebugInfo() {
        if (PatchProxy.proxy(new Object[]{},this,changeQuickRedirect,false,"c901a9611c4ccbe3a3f5d8b1b51b9639")!=null){
            return;
        }
        CommonCoreData.getInstance().addDebugInfoParam("app_id", CommonCoreData.getInstance().getConfig().appId);
        CommonCoreData.getInstance().addDebugInfoParam("bddid", AppLog.getDid());
        // The device id's long hash, concatenated with "" so it is stored as a string.
        CommonCoreData.getInstance().addDebugInfoParam("hash_bddid", HashUtil.longHashCode(AppLog.getDid()) + "");
        CommonCoreData.getInstance().addDebugInfoParam("apk_version", getAppVersion());
        // getHostVersion returns a pair whose first element is cast to String and used as the SDK
        // version.
        CommonCoreData.getInstance().addDebugInfoParam("sdk_version", (String) CommonCoreData.getInstance().getHostVersion().first);
        CommonCoreData.getInstance().addDebugInfoParam("plugin_version", CommonCoreData.getInstance().getAllPluginVersion().toString());
        CommonCoreData.getInstance().addDebugInfoParam("channel", "bsdk");
        CommonCoreData.getInstance().addDebugInfoParam("hostabi", Build.CPU_ABI);

        // Rows appear in the map's iteration order, including entries not added in this method.
        for (Map.Entry<String, String> entry : CommonCoreData.getInstance().getDebugInfoParams().entrySet()) {
            debugInfoList.add(new DebugInfo(entry.getKey(), entry.getValue()));
        }
    }

    /**
     * Builds "versionName_versionCode" for this package, e.g. name "1.2.0" and code 120 give
     * "1.2.0_120"; if the package lookup throws NameNotFoundException the result stays "".
     */
    private String getAppVersion() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, "302ce97481b22a6653ea5c4b3c652685");
        if (patchProxyResult != null) {
            return (String)patchProxyResult.result;
        }String version = "";
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            version = info.versionName
                    + "_" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}

/*
 * Keeps process-wide registries, keyed by a long id, of download models, event configs,
 * controllers and compliance items, plus a store of NativeDownloadModel records mirrored to
 * SharedPrefsManager. init() loads the saved native models on a CPU task. putNativeModel and the
 * remove methods change memory and saved storage together while holding the instance lock. Lookups
 * by id read a map directly; lookups by package name, url or DownloadInfo scan the values and
 * return the first match. addDownloadModel merges a repeated id through generateDownloadModel, and
 * most methods first ask PatchProxy and return its result when it gives one.
 */
package com.ss.android.downloadlib.addownload.model;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.SimpleDownloadController;
import com.ss.android.download.api.download.SimpleDownloadEventConfig;
import com.ss.android.download.api.model.ComplianceDataItem;
import com.ss.android.download.api.model.DeepLink;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.NativeDownloadModel;
import com.ss.android.downloadlib.DownloadComponentManager;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.downloadlib.exception.TTDownloaderMonitor;
import com.ss.android.downloadlib.utils.ToolUtils;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 数据管理器
 */
public class ModelManager {

    /**
     * Passed to every PatchProxy.proxy call in this class; a method skips its own body only when
     * that call returns a non-null result.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Becomes true once the saved native models have been loaded; volatile so the unlocked first
     * check in init's task sees a write made on another thread.
     */
    public volatile boolean init = false;

    /**
     * Keyed by DownloadModel.getId(); a repeated id is merged, not simply replaced (see
     * addDownloadModel).
     */
    private final ConcurrentHashMap<Long, DownloadModel> models = new ConcurrentHashMap<>();
    /**
     * Held only in memory, keyed by the caller's key; removeMemoryCaches clears it together with
     * models and controllers.
     */
    private final ConcurrentHashMap<Long, DownloadEventConfig> eventConfigs = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Long, DownloadController> controllers = new ConcurrentHashMap<>();
    /**
     * Plain overwrite per key; removeMemoryCaches does not clear this map.
     */
    private final ConcurrentHashMap<Long, ComplianceDataItem> complianceDataItems = new ConcurrentHashMap<>();
    /**
     * In-memory copy of the models saved through SharedPrefsManager, filled by init() and
     * putNativeModel.
     */
    public final ConcurrentHashMap<Long, NativeDownloadModel> nativeModels = new ConcurrentHashMap<>();

    /**
     * Private, so the only instance is the one made by SingleTonHolder.
     */
    private ModelManager() {

    }

    /**
     * The JVM initialises this holder class on first access, so INSTANCE is created on the first
     * getInstance call and exactly once.
     */
    public static class SingleTonHolder {
        public static ModelManager INSTANCE = new ModelManager();

        private SingleTonHolder() {

        }
    }

    public static ModelManager getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    /**
     * Returns as soon as the task is submitted, so a lookup made right after init() can miss saved
     * models until the task has set init.
     */
    public void init() {
        if(PatchProxy.proxy(new Object[0], this,changeQuickRedirect,false,"1cdd624bd05871e456ada3e67164b75f") != null){
            return;
        }
        DownloadComponentManager.getInstance().submitCPUTask(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this,changeQuickRedirect,false,"b698eb237df7d53ed1fdde0370d19856") != null){
                    return;
                }
                // Double-checked lock: repeated init() calls may each submit a task, but only the
                // first one to get the lock loads. It locks ModelManager.class, not the instance
                // used by the synchronized methods.
                if (!init) {
                    synchronized (ModelManager.class) {
                        if (!init) {
                            // putAll overwrites any entry with the same id that putNativeModel
                            // added before loading finished, replacing it with the saved copy.
                            nativeModels.putAll(SharedPrefsManager.getInstance().getAllNativeDownloadModels());
                            init = true;
                        }
                    }
                }
            }
        },true);
    }

    /**
     * Null is ignored. For a known id the stored value becomes the merge result; e.g. stored
     * package "com.a" plus a new AdDownloadModel with an empty package gives the new model with
     * package "com.a".
     */
    public void addDownloadModel(DownloadModel model) {
        if(PatchProxy.proxy(new Object[]{model}, this,changeQuickRedirect,false,"64235f2143c52da86a16730c7c14266b") != null){
            return;
        }
        if (model == null) {
            return;
        }
        DownloadModel preModel = models.get(model.getId());
        if (preModel != null) {
            /*generateDownloadModel参数的顺序决定优先级，新传入的优先级更高*/
            models.put(model.getId(), generateDownloadModel(preModel, model));
        } else {
            models.put(model.getId(), model);
            // Only a first-seen id gets its deep link stamped with the model's id and package; on
            // a merge the deep link comes from mergeDeepLinkFieldsWhenEmpty.
            if (model.getDeepLink() != null) {
                model.getDeepLink().setId(model.getId());
                model.getDeepLink().setPackageName(model.getPackageName());
            }
        }
    }

    public void addDownloadEventConfig(long key, DownloadEventConfig eventConfig) {
        if(PatchProxy.proxy(new Object[]{new Long(key),eventConfig}, this,changeQuickRedirect,false,"942da9cf0213982815b4f5c558f98ec6") != null){
            return;
        }
        // Null is ignored; any config that is not a SimpleDownloadEventConfig overwrites the
        // stored one, so the last such config wins.
        if (eventConfig == null) {
            return;
        }
        // A SimpleDownloadEventConfig never replaces a registered event config.
        DownloadEventConfig cacheEventConfig = eventConfigs.get(key);
        if (cacheEventConfig != null && eventConfig instanceof SimpleDownloadEventConfig) {
            return;
        }
        eventConfigs.put(key, eventConfig);
    }

    /**
     * Same rule as event configs: null is ignored, a SimpleDownloadController is stored only when
     * the key has no controller, and any other controller overwrites.
     */
    public void addDownloadController(long key, DownloadController controller) {
        if(PatchProxy.proxy(new Object[]{new Long(key),controller}, this,changeQuickRedirect,false,"995947b6bf2fe80b56c4112a31ea766a") != null){
            return;
        }
        if (controller == null) {
            return;
        }
        DownloadController cacheController = controllers.get(key);
        if (cacheController != null && controller instanceof SimpleDownloadController) {
            return;
        }
        controllers.put(key, controller);
    }

    /**
     * Null is ignored; unlike event configs and controllers, a new item always replaces the old
     * one.
     */
    public void addComplianceDataItem(long key, ComplianceDataItem dataItem) {
        if(PatchProxy.proxy(new Object[]{new Long(key),dataItem}, this,changeQuickRedirect,false,"2622bed4afb723fccb1e175bfcf69b61") != null){
            return;
        }
        if (dataItem == null) {
            return;
        }
        complianceDataItems.put(key, dataItem);
    }

    /**
     * Writes to the map and to SharedPrefsManager at once; holding the instance lock keeps this
     * ordered against the remove methods.
     */
    public synchronized void putNativeModel(NativeDownloadModel model) {
        if(PatchProxy.proxy(new Object[]{model}, this,changeQuickRedirect,false,"6e8fcbf538df02c6e03d47a1e9831111") != null){
            return;
        }
        if (model == null) {
            return;
        }
        nativeModels.put(model.getId(), model);
        SharedPrefsManager.getInstance().saveNativeDownloadModel(model);
    }

    public DownloadModel getDownloadModel(long id) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(id)}, this,changeQuickRedirect,false,"bcb80feaccbb02d3cb16c0795ce12388");
        if(result != null){
            return (DownloadModel) result.result;
        }
        return models.get(id);
    }

    /**
     * Linear scan that returns the first model with an equal package. ConcurrentHashMap has no
     * defined iteration order, so when two models share a package, either one may come back.
     */
    public DownloadModel getDownloadModel(String packageName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{packageName}, this,changeQuickRedirect,false,"ff430c93b03e65aa1e33304f969449bb");
        if(result != null){
            return (DownloadModel) result.result;
        }
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        for (DownloadModel model : models.values()) {
            if (model != null && packageName.equals(model.getPackageName())) {
                return model;
            }
        }
        return null;
    }

    public DownloadEventConfig getDownloadEventConfig(long id) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(id)}, this,changeQuickRedirect,false,"242bf91115f2d8b294889968dc4cf997");
        if(result != null){
            return (DownloadEventConfig) result.result;
        }
        return eventConfigs.get(id);
    }

    public DownloadController getDownloadController(long id) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(id)}, this,changeQuickRedirect,false,"3a1d86c9b0709d49c740c644babdd6ab");
        if(result != null){
            return (DownloadController) result.result;
        }
        return controllers.get(id);
    }

    public ComplianceDataItem getComplianceDataItem(long key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(key)}, this,changeQuickRedirect,false,"20c56c34bc299ebb84d4b6ff96001ac2");
        if(result != null){
            return (ComplianceDataItem) result.result;
        }
        return complianceDataItems.get(key);
    }

    public NativeDownloadModel getNativeDownloadModel(long id) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(id)}, this,changeQuickRedirect,false,"1249d2fbeaf5c733d216a5d58d88e369");
        if(result != null){
            return (NativeDownloadModel) result.result;
        }
        return nativeModels.get(id);
    }

    /**
     * Returns the live map itself; changes made through it do not reach SharedPrefsManager.
     */
    public ConcurrentHashMap<Long, NativeDownloadModel> getAllNativeModels() {
        return nativeModels;
    }

    /**
     * First match in unordered iteration; an empty or null package name gives null.
     */
    public NativeDownloadModel getNativeModelByPkg(String packageName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{packageName}, this,changeQuickRedirect,false,"4b172bd3ed8beb682bd987013162cc20");
        if(result != null){
            return (NativeDownloadModel) result.result;
        }
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        for (NativeDownloadModel model : nativeModels.values()) {
            if (model != null && packageName.equals(model.getPackageName())) {
                return model;
            }
        }
        return null;
    }

    public NativeDownloadModel getNativeModelByUrl(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, this,changeQuickRedirect,false,"4e486fed4f6377f64f7568966d60e1e7");
        if(result != null){
            return (NativeDownloadModel) result.result;
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        for (NativeDownloadModel model : nativeModels.values()) {
            if (model != null && url.equals(model.getDownloadUrl())) {
                return model;
            }
        }
        return null;
    }

    /**
     * Tries three ways in turn: equal download id, then the native id read from the "extra" key of
     * the info's extra JSON, then an equal download url. Null info gives null.
     */
    public NativeDownloadModel getNativeModelByInfo(DownloadInfo downloadInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{downloadInfo}, this,changeQuickRedirect,false,"7244522df69489ce4c3dd4a13216a504");
        if(result != null){
            return (NativeDownloadModel) result.result;
        }
        if (downloadInfo == null) {
            return null;
        }
        for (NativeDownloadModel model : nativeModels.values()) {
            if (model != null && model.getDownloadId() == downloadInfo.getId()) {
                return model;
            }
        }
        if(!TextUtils.isEmpty(downloadInfo.getExtra())) {
            try {
                JSONObject jsonObject = new JSONObject(downloadInfo.getExtra());
                long nativeId = ToolUtils.optLong(jsonObject, "extra");
                // A non-zero native id with no matching model is reported as a data error, and the
                // lookup still falls through to the url match below, as it does after a parse
                // exception.
                if(nativeId != 0) {
                    for (NativeDownloadModel model : nativeModels.values()) {
                        if (model != null && model.getId() == nativeId) {
                            return model;
                        }
                    }
                    //本地有缓存但查询不到，数据异常
                    TTDownloaderMonitor.inst().monitorDataError("getNativeModelByInfo");
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        // TextUtils.equals treats two nulls as equal, so an info with a null url matches the first
        // model whose download url is also null.
        for (NativeDownloadModel model : nativeModels.values()) {
            if (model != null && TextUtils.equals(model.getDownloadUrl(), downloadInfo.getUrl())) {
                return model;
            }
        }
        return null;
    }

    /**
     * Matches only on the int download id, without the extra-JSON or url fallbacks of
     * getNativeModelByInfo.
     */
    public NativeDownloadModel getNativeModelByInfoId(int downloadId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(downloadId)}, this,changeQuickRedirect,false,"7e070e54a142fb6f2348f965f1ebc6c1");
        if(result != null){
            return (NativeDownloadModel) result.result;
        }
        for (NativeDownloadModel model : nativeModels.values()) {
            if (model != null && model.getDownloadId() == downloadId) {
                return model;
            }
        }
        return null;
    }

    /**
     * Event and controller are never null in the box: missing ones become new Simple instances,
     * which are not stored back. Model and complianceDataItem may be null.
     */
    public ModelBox getModelBox(long id) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(id)}, this,changeQuickRedirect,false,"cfa3e08c6c1787fda5d733549d0029c2");
        if(result != null){
            return (ModelBox) result.result;
        }
        ModelBox modelBox = new ModelBox();
        modelBox.id = id;
        modelBox.model = getDownloadModel(id);
        modelBox.event = getDownloadEventConfig(id);
        if (modelBox.event == null) {
            modelBox.event = new SimpleDownloadEventConfig();
        }
        modelBox.controller = getDownloadController(id);
        if (modelBox.controller == null) {
            modelBox.controller = new SimpleDownloadController();
        }
        modelBox.complianceDataItem = getComplianceDataItem(id);
        return modelBox;
    }

    /**
     * Clears only models, eventConfigs and controllers; compliance items and native models, in
     * memory and saved, stay.
     */
    public void removeMemoryCaches(long id) {
        if(PatchProxy.proxy(new Object[]{new Long(id)}, this,changeQuickRedirect,false,"56585d94f0b424abee98e253806fdb39") != null){
            return;
        }
        models.remove(id);
        eventConfigs.remove(id);
        controllers.remove(id);
    }

    /**
     * Sets the package on every native model with an equal download url and returns them by id;
     * the changes are made in place and are not written to SharedPrefsManager here. An empty url
     * or package gives an empty map.
     */
    public Map<Long, NativeDownloadModel> correctNativeModelsPkgName(String url, String packageName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, packageName}, this,changeQuickRedirect,false,"918c4a0cccd61568830c508e6d584d6a");
        if(result != null){
            return (Map<Long, NativeDownloadModel>) result.result;
        }
        Map<Long, NativeDownloadModel> results = new HashMap<>();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(packageName)) {
            return results;
        }
        for (NativeDownloadModel model : nativeModels.values()) {
            if (model != null && TextUtils.equals(model.getDownloadUrl(), url)) {
                model.setPackageName(packageName);
                results.put(model.getId(), model);
            }
        }
        return results;
    }

    /**
     * Only AdDownloadModel entries are changed; other model types with a matching url are skipped.
     */
    public void correctModelsPkgName(String url, String packageName) {
        if(PatchProxy.proxy(new Object[]{url, packageName}, this,changeQuickRedirect,false,"cd907ef1a18b20b2d32176f799018085") != null){
            return;
        }
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(packageName)) {
            return;
        }

        for (DownloadModel model : models.values()) {
            if (model instanceof AdDownloadModel) {
                if (TextUtils.equals(model.getDownloadUrl(), url)) {
                    ((AdDownloadModel) model).setPackageName(packageName);
                }
            }
        }
    }


    /**
     * Removes the ids from SharedPrefsManager first, then from the map, under the same lock as
     * putNativeModel.
     */
    public synchronized void removeNativeModels(List<NativeDownloadModel> models) {
        if(PatchProxy.proxy(new Object[]{models}, this,changeQuickRedirect,false,"2984b11a24662b2ebb6eeb47feb7f6ea") != null){
            return;
        }
        SharedPrefsManager.getInstance().removeNativeDownloadModels(SharedPrefsManager.getNativeModelIds(models));
        for (NativeDownloadModel nativeModel : models) {
            nativeModels.remove(nativeModel.getId());
        }
    }

    /**
     * Each id is removed from the map and passed to SharedPrefsManager as its decimal string, e.g.
     * 42L becomes "42".
     */
    public synchronized void removeNativeModelsById(List<Long> modelIds) {
        if(PatchProxy.proxy(new Object[]{modelIds}, this,changeQuickRedirect,false,"34b3e2827e0d664c4a4fe2f0c875ed03") != null){
            return;
        }
        List<String> idList = new ArrayList<>();
        for (Long id : modelIds) {
            idList.add(id.toString());
            nativeModels.remove(id);
        }
        SharedPrefsManager.getInstance().removeNativeDownloadModels(idList);
    }

    /**
     * Wraps the model in a one-item list; calling the synchronized removeNativeModels is fine
     * because Java locks are reentrant.
     */
    public synchronized void removeNativeModel(NativeDownloadModel model) {
        if(PatchProxy.proxy(new Object[]{model}, this,changeQuickRedirect,false,"2a6122b03c4ff40045c41234e4495bf0") != null){
            return;
        }
        List<NativeDownloadModel> models = new ArrayList<>();
        models.add(model);
        removeNativeModels(models);
    }

    /**
     * With no previous model, or a new one that is not an AdDownloadModel, returns the new model
     * unchanged. Otherwise it fills the new model's empty fields from the previous one in place
     * and returns that same object.
     */
    public static DownloadModel generateDownloadModel(DownloadModel preModel, DownloadModel model) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{preModel, model}, null,changeQuickRedirect,true,"fe8586fbdf5f84bc7af6ac02637d2ae7");
        if(result != null){
            return (DownloadModel) result.result;
        }
        if (preModel == null || !(model instanceof AdDownloadModel)) {
            return model;
        }
        AdDownloadModel newModel = (AdDownloadModel) model;
        try {
            newModel.setPackageName(TextUtils.isEmpty(model.getPackageName()) ? preModel.getPackageName() : model.getPackageName());
            newModel.setLogExtra(TextUtils.isEmpty(model.getLogExtra()) ? preModel.getLogExtra() : model.getLogExtra());
            // Zero counts as unset: new call scene 0 with previous 3 gives 3.
            newModel.setCallScene(model.getCallScene() == 0 ? preModel.getCallScene() : model.getCallScene());
            // When both carry compliance data the new one keeps its own, unless its data came from
            // log extra and the previous data did not.
            if(!TextUtils.isEmpty(model.getComplianceData()) && !TextUtils.isEmpty(preModel.getComplianceData())){
                if(newModel.isComplianceDataFromLogExtra() && preModel instanceof AdDownloadModel && !((AdDownloadModel) preModel).isComplianceDataFromLogExtra()) {
                    //不覆盖高优先级的合规数据
                    newModel.setComplianceData(preModel.getComplianceData());
                }
            }else {
                // At least one side is empty here: the new data is kept if present, otherwise the
                // previous data is copied, which may also be empty.
                newModel.setComplianceData(TextUtils.isEmpty(model.getComplianceData()) ? preModel.getComplianceData() : model.getComplianceData());
            }

            newModel.setDeepLink(mergeDeepLinkFieldsWhenEmpty(preModel, model));

        } catch (Exception e) {
            // An exception is reported and the partly merged new model is still returned.
            GlobalInfo.getTTMonitor().monitorException(e, "generateDownloadModel");
        }
        return newModel;
    }

    /**
     * Fills empty openUrl, webUrl and packageName of the new deep link from the previous one,
     * mutating the new object. If only one side has a deep link, that one is returned; if neither
     * has one, the result is null.
     */
    private static DeepLink mergeDeepLinkFieldsWhenEmpty(DownloadModel preModel, DownloadModel model) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{preModel, model}, null,changeQuickRedirect,true,"c4b458fa95f56ac6b17c797780fc3c3d");
        if(result != null){
            return (DeepLink) result.result;
        }
        DeepLink mergeDeepLink = model.getDeepLink();
        DeepLink preDeepLink = preModel.getDeepLink();
        if(mergeDeepLink != null && preDeepLink != null){
            if(TextUtils.isEmpty(mergeDeepLink.getOpenUrl())){
                mergeDeepLink.setOpenUrl(preDeepLink.getOpenUrl());
            }
            if(TextUtils.isEmpty(mergeDeepLink.getWebUrl())){
                mergeDeepLink.setWebUrl(preDeepLink.getWebUrl());
            }
            if(TextUtils.isEmpty(mergeDeepLink.getPackageName())){
                mergeDeepLink.setPackageName(preDeepLink.getPackageName());
            }
            return mergeDeepLink;
        }
        return mergeDeepLink == null? preDeepLink: mergeDeepLink;
    }

}

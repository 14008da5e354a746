/*
 * Sends compliance-dialog and app-store analytics events for download models, each under a fixed
 * event name, through the shared AdEventHandler. Methods that take a model id look up the ModelBox
 * in ModelManager, and the overloads that take a box use it directly. Error, app-store error and
 * unity events carry a JSON payload built by generateErrorInfo, which collects the web URL and any
 * cached compliance result for the model's download URL, then adds the status as error_code. Every
 * method first offers the call to the Robust PatchProxy redirect and returns early when that
 * yields a result.
 */
package com.ss.android.downloadlib.addownload.compliance;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.android.downloadlib.addownload.model.ModelBox;
import com.ss.android.downloadlib.addownload.model.ModelManager;
import com.ss.android.downloadlib.event.AdEventHandler;
import com.ss.android.downloadlib.utils.ToolUtils;

import org.json.JSONObject;

public class EventSender {
    /**
     * Robust redirect checked at the start of every method; when it handles a call, the method's
     * own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void sendDialogClickEvent(String refer, long modelId) {
        if (PatchProxy.proxy(new Object[]{refer, new Long(modelId)}, null, changeQuickRedirect, true,
                "2456212fb7fa9d9955aacccbbe97ca53") != null) {
            return;
        }
        // The event is sent only when notValid() is false for the looked-up box. The refer is
        // written onto that box's event model before sending, so the sent event carries it.
        ModelBox box = ModelManager.getInstance().getModelBox(modelId);
        if (!box.notValid()) {
            box.event.setRefer(refer);
            sendEvent("lp_app_dialog_click", null, box);
        }
    }

    public static void sendErrorEvent(int status, ModelBox box) {
        if (PatchProxy.proxy(new Object[]{new Integer(status), box}, null, changeQuickRedirect, true,
                "bda3026270a2fb7b2630ec4e2f18ad5f") != null) {
            return;
        }
        // The payload is built from box.id, so generateErrorInfo looks the model up again in
        // ModelManager instead of reading fields from the box passed in.
        sendEvent("lp_compliance_error", EventSender.generateErrorInfo(box.id, status), box);
    }

    public static void sendErrorEvent(int status, long modelId) {
        if (PatchProxy.proxy(new Object[]{new Integer(status), new Long(modelId)}, null, changeQuickRedirect, true,
                "c9bf84f64d8d381b4d14f32dc0cd0787") != null) {
            return;
        }
        sendEvent("lp_compliance_error", EventSender.generateErrorInfo(modelId, status), ModelManager.getInstance().getModelBox(modelId));
    }

    public static void sendLpAppstoreErrorEvent(int status, ModelBox box) {
        if (PatchProxy.proxy(new Object[]{new Integer(status), box}, null, changeQuickRedirect, true,
                "b38fd5584731766cbef3fec71dc43d5b") != null) {
            return;
        }
        sendEvent("lp_appstore_error", EventSender.generateErrorInfo(box.id, status), box);
    }

    public static void sendLpAppstoreErrorEvent(int status, long modelId) {
        if (PatchProxy.proxy(new Object[]{new Integer(status), new Long(modelId)}, null, changeQuickRedirect, true,
                "04949d5a01fc593b9f62dc5d11dff8bc") != null) {
            return;
        }
        sendEvent("lp_appstore_error", EventSender.generateErrorInfo(modelId, status), ModelManager.getInstance().getModelBox(modelId));
    }

    public static void sendUnityEvent(int status, long modelId) {
        if (PatchProxy.proxy(new Object[]{new Integer(status), new Long(modelId)}, null, changeQuickRedirect, true,
                "874cb9efb1ded333db493f6b19779d5d") != null) {
            return;
        }
        // Unity events go through AdEventHandler.sendUnityEvent rather than sendEvent, but carry
        // the same error payload as the compliance error events.
        AdEventHandler.getInstance().sendUnityEvent("lp_dialog_unity", EventSender.generateErrorInfo(modelId, status), ModelManager.getInstance().getModelBox(modelId));
    }

    public static void sendUnityEvent(int status, ModelBox box) {
        if (PatchProxy.proxy(new Object[]{new Integer(status), box}, null, changeQuickRedirect, true,
                "ba77af1fedf3a27205e9fb729ad8cf73") != null) {
            return;
        }
        AdEventHandler.getInstance().sendUnityEvent("lp_dialog_unity", EventSender.generateErrorInfo(box.id, status), box);
    }

    public static void sendComplianceShowEvent(long modelId) {
        if (PatchProxy.proxy(new Object[]{new Long(modelId)}, null, changeQuickRedirect, true,
                "6ac0ee708e9e0ee409fb6dba498b51d5") != null) {
            return;
        }
        // Show and try-show events send no extra JSON, only the model's own data.
        sendEvent("lp_app_dialog_show", null, ModelManager.getInstance().getModelBox(modelId));
    }

    public static void sendComplianceTryShowEvent(ModelBox modelBox) {
        if (PatchProxy.proxy(new Object[]{modelBox}, null, changeQuickRedirect, true,
                "104dfe80229a9c1abaa5c12966c8403f") != null) {
            return;
        }
        sendEvent("lp_app_dialog_try_show", null, modelBox);
    }

    // The first argument is not used; the event is sent under the label.
    public static void sendEvent(String tag, String label, JSONObject extraJson, ModelBox box) {
        if (PatchProxy.proxy(new Object[]{tag, label, extraJson, box}, null, changeQuickRedirect, true,
                "8c8e808bd8675fbdbdd470a06411b329") != null) {
            return;
        }
        AdEventHandler.getInstance().sendEvent(label, extraJson, box);
    }

    public static void sendEvent(String tag, JSONObject extraJson, ModelBox box) {
        if (PatchProxy.proxy(new Object[]{tag, extraJson, box}, null, changeQuickRedirect, true,
                "739c3dd751cdabe4672afa12ea5866f4") != null) {
            return;
        }
        AdEventHandler.getInstance().sendEvent(tag, extraJson, box);
    }

    /**
     * Builds the payload in a fixed order: web_url, then the cached compliance report merged in,
     * then error_code. For status 3 the result ends with error_code 3 even if the merged report
     * carried its own error_code, because putOpt replaces an existing key.
     */
    public static JSONObject generateErrorInfo(long modelId, int errorCode) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(modelId), new Integer(errorCode)}, null,
                changeQuickRedirect, true, "ac5cb7a35436fdfe8dc37fe79f90cd69");
        if (result != null) {
            return (JSONObject) result.result;
        }
        JSONObject extraJson = new JSONObject();
        try {
            ModelBox box = ModelManager.getInstance().getModelBox(modelId);
            extraJson.putOpt("web_url", box.getWebUrl());
            ComplianceResult complianceResult = ComplianceResultCache.getInstance().getComplianceResult(box.getDownloadUrl());
            if (complianceResult != null) {
                // The return value of mergeJson is assigned back, so the later error_code is added
                // to whichever object it returns.
                extraJson = ToolUtils.mergeJson(extraJson, complianceResult.generateComplianceResultReport());
            }
            extraJson.putOpt("error_code", errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extraJson;
    }
}

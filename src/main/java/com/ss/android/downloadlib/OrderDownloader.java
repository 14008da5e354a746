/*
 * Keeps a device-local list of booked app downloads, both in a private SharedPreferences file and
 * in orderItemMap, and starts each download once the server reports it as shelved. A booking goes
 * through orderDownloadInSdk or submitOrderAdded, which post to a create endpoint; a pending
 * answer persists the order via addOrder and reports a Wi-Fi choice. start reloads the persisted
 * orders and sends a query for each biz type whose retry interval has passed. Each callback runs
 * handleResponse and decrements requestCount, and the last one triggers doDownload, which keeps
 * one item per package and starts it on the main thread. Analytics events go with each step.
 */
package com.ss.android.downloadlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ss.android.download.api.config.IHttpCallback;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.DownloadStatusChangeListener;
import com.ss.android.downloadad.api.download.AdDownloadController;
import com.ss.android.downloadad.api.download.AdDownloadEventConfig;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.CommonDownloadHandler;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.downloadlib.addownload.model.ModelBox;
import com.ss.android.downloadlib.addownload.model.ModelManager;
import com.ss.android.downloadlib.addownload.model.OrderConvertInfo;
import com.ss.android.downloadlib.addownload.model.OrderDownloadItem;
import com.ss.android.downloadlib.addownload.model.OrderItem;
import com.ss.android.downloadlib.event.AdEventHandler;
import com.ss.android.downloadlib.exception.TTDownloaderMonitor;
import com.ss.android.downloadlib.utils.ToolUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDownloader {

    /**
     * Number of query callbacks still outstanding in the current start pass; set once before the
     * requests are fired and decremented by checkRequestCount, so doDownload runs only after the
     * last answer.
     */
    public final AtomicInteger requestCount = new AtomicInteger();
    /**
     * Items a query answered with status 1, queued by handleResponse until doDownload drains them;
     * doDownload removes each entry it handles.
     */
    private final List<OrderDownloadItem> shelvedItems = new ArrayList<>();
    /**
     * Query endpoint per biz type, filled once in the constructor from download settings with a
     * fallback address.
     */
    private final Map<String, String> apiList = new HashMap<>();

    /**
     * In-memory mirror of the persisted orders, keyed like the preference entries; start rebuilds
     * it from disk and handleResponse, cancelOrder and doDownload remove entries as orders finish.
     */
    public final Map<String, OrderItem> orderItemMap = new ConcurrentHashMap<>();

    /**
     * Lazy holder idiom: the instance, and so the settings read in the constructor, is created on
     * the first call, so GlobalInfo settings must be ready by then.
     */
    public static OrderDownloader getInstance() {
        return OrderDownloader.SingleTonHolder.INSTANCE;
    }

    private OrderDownloader() {
        // Settings lookups fall back to the built-in address when the key is absent; both biz
        // types read the same settings key.
        apiList.put(OrderDownloader.BizType.AD, GlobalInfo.getDownloadSettings().optString("ad_order_api", "https://apps.orders.example/booking/detail"));
        apiList.put(OrderDownloader.BizType.SCOMPONENT, GlobalInfo.getDownloadSettings().optString("ad_order_api", "https://apps.orders.example/booking/detail"));
    }

    /**
     * Persists a bare order (no URL or model) under its key and returns false when ordering is
     * disabled, either argument is empty, or the key is already stored. Unlike the OrderItem
     * overload it leaves orderItemMap untouched and sends no event.
     */
    public boolean addOrder(String bizType, String orderId) {
        if (GlobalInfo.getDownloadSettings().optInt("disable_order") == 1) {
            return false;
        }
        if (TextUtils.isEmpty(bizType) || TextUtils.isEmpty(orderId)) {
            return false;
        }
        OrderItem orderItem = new OrderItem();
        orderItem.orderId = orderId;
        orderItem.bizType = bizType;
        orderItem.orderTime = System.currentTimeMillis();
        final SharedPreferences sharedPreferences = GlobalInfo.getContext().getSharedPreferences("sp_order_download", Context.MODE_PRIVATE);
        final Map<String, ?> orderMap = sharedPreferences.getAll();
        // A duplicate key keeps the stored entry and its original orderTime, which doDownload
        // later uses to pick the earliest booking.
        if (orderMap != null && orderMap.containsKey(orderItem.getKey())) {
            return false;
        }

        // The value is the item's string form; start and getOrderItem read it back with
        // OrderItem.fromString.
        sharedPreferences.edit().putString(orderItem.getKey(), orderItem.toString()).apply();
        return true;
    }

    /**
     * Registers a full OrderItem, used after a successful create request. The item enters
     * orderItemMap before the duplicate check, so an already stored key still replaces the
     * in-memory entry while the stored string and its time stay unchanged and false is returned.
     */
    public boolean addOrder(OrderItem orderItem) {
        if (GlobalInfo.getDownloadSettings().optInt("disable_order") == 1) {
            return false;
        }
        if (orderItem == null) {
            return false;
        }
        orderItemMap.put(orderItem.getKey(), orderItem);
        final SharedPreferences sharedPreferences = GlobalInfo.getContext().getSharedPreferences("sp_order_download", Context.MODE_PRIVATE);
        final Map<String, ?> orderMap = sharedPreferences.getAll();
        if (orderMap != null && orderMap.containsKey(orderItem.getKey())) {
            return false;
        }
        // orderTime is stamped only for new keys, so it records the first booking time.
        orderItem.orderTime = System.currentTimeMillis();
        sharedPreferences.edit().putString(orderItem.getKey(), orderItem.toString()).apply();
        sendAddOrderDownloadEvent(orderItem);
        return true;
    }

    /**
     * Removes a stored order from disk and memory and logs a cancel event; returns false when
     * ordering is disabled, the item is null, or its key is not stored.
     */
    public boolean cancelOrder(OrderItem orderItem) {
        if (GlobalInfo.getDownloadSettings().optInt("disable_order") == 1) {
            return false;
        }
        if (orderItem == null) {
            return false;
        }
        final SharedPreferences sharedPreferences = GlobalInfo.getContext().getSharedPreferences("sp_order_download", Context.MODE_PRIVATE);
        final Map<String, ?> orderMap = sharedPreferences.getAll();
        if (orderMap != null && !orderMap.containsKey(orderItem.getKey())) {
            return false;
        }
        sharedPreferences.edit().remove(orderItem.getKey()).apply();
        orderItemMap.remove(orderItem.getKey());
        sendCancelOrderDownloadEvent(orderItem);
        return true;
    }

    /**
     * Builds the conversion info for a booking made inside the SDK and submits it with the model's
     * download URL as the order URL. cid and value are both the model id, and req_id is read from
     * the model's logExtra JSON.
     */
    public void orderDownloadInSdk(DownloadModel downloadModel) {
        if (downloadModel == null) {
            return;
        }
        String logExtra = downloadModel.getLogExtra();
        String did = "", uid = "";
        String appId = "", appVersion = "", versionCode = "";
        if (GlobalInfo.getUserInfoListener() != null) {
            uid = GlobalInfo.getUserInfoListener().getUserId();
            did = GlobalInfo.getUserInfoListener().getDeviceId();
        }

        if (GlobalInfo.getAppInfo() != null) {
            appId = GlobalInfo.getAppInfo().appId;
            appVersion = GlobalInfo.getAppInfo().appVersion;
            versionCode = GlobalInfo.getAppInfo().versionCode;
        }
        String reqId = "";
        // A null or unparseable logExtra throws here; the catch leaves reqId as an empty string
        // and the booking goes on.
        try {
            reqId = new JSONObject(logExtra).optString("req_id");
        } catch (Exception e) {
            e.printStackTrace();
        }

        OrderConvertInfo convertInfo = new OrderConvertInfo.Builder().setCid(downloadModel.getId())
                .setValue(downloadModel.getId())
                .setReqId(reqId)
                .setLogExtra(logExtra)
                .setAppId(appId)
                .setAppVersion(appVersion)
                .setVersionCode(versionCode)
                .setOs("android")
                .setDeviceId(did)
                .setUserId(uid)
                .build();
        String orderUrl = downloadModel.getDownloadUrl();
        submitOrderAdded(orderUrl, convertInfo);
    }

    /**
     * Logs the book-button event, then posts the create request on a CPU task. A response with
     * code 0 and data becomes an OrderDownloadItem, and its orderStatus picks the branch: 0 means
     * booked and pending, 1 means already shelved so download now, anything else shows the failure
     * toast.
     */
    public void submitOrderAdded(final String orderUrl, final OrderConvertInfo orderConvertInfo) {
        sendBookButtonEvent(orderUrl, orderConvertInfo);
        // Without a network factory no request is made; the failure is only reported to the
        // monitor and no toast is shown.
        if (GlobalInfo.getDownloadNetworkFactory() == null) {
            TTDownloaderMonitor.inst().monitorDataError("getDownloadNetworkFactory == NULL");
            return;
        }
        DownloadComponentManager.getInstance().submitCPUTask(new Runnable() {
            @Override
            public void run() {
                GlobalInfo.getDownloadNetworkFactory().postBody("https://apps.orders.example/booking/create", getOrderAddedRequestBody(orderUrl, orderConvertInfo), "application/json; charset=utf-8", 0, new IHttpCallback() {
                    @Override
                    public void onResponse(String response) {
                        OrderDownloadItem orderDownloadItem = null;
                        try {
                            JSONObject resJSONObject = new JSONObject(response);
                            if (resJSONObject.optInt("code") == 0 && !resJSONObject.isNull("data")) {
                                orderDownloadItem = OrderDownloadItem.fromJson(BizType.AD, resJSONObject.optJSONObject("data"));
                            }
                        } catch (JSONException e) {
                            GlobalInfo.getTTMonitor().monitorException(e, "OrderDownloader submitOrderAddedEvent handleResponse");
                        }
                        // A non-zero code, missing data or unparseable body all end here and show
                        // the failure toast.
                        if (orderDownloadItem == null) {
                            showOrderFailedToast();
                            return;
                        }
                        // Pending booking: the order is persisted under the AD biz type with the
                        // model looked up by cid, the Wi-Fi choice dialog is shown, and need_wifi
                        // 1 is reported right away.
                        if (orderDownloadItem.orderStatus == 0) {
                            // generateAdOrderItem returns null only for an empty orderId.
                            OrderItem orderItem = generateAdOrderItem(orderDownloadItem.orderId, orderConvertInfo.getCid());
                            if (orderItem != null) {
                                addOrder(orderItem);
                                TTDelegateActivity.showWifiChooseDialog(orderDownloadItem.orderId);
                                submitWifiChoose(orderItem.orderId, 1);
                            } else {
                                showOrderFailedToast();
                            }
                        } else if (orderDownloadItem.orderStatus == 1) {
                            // Shelved already: the returned model is flagged as an
                            // ordered-and-shelved download with call scene 1001 before it is
                            // handed to the downloader.
                            orderDownloadItem.downloadModel.setIsOrderAndShelved(true);
                            orderDownloadItem.downloadModel.setCallScene(1001);
                            final OrderDownloadItem finalDownloadItem = orderDownloadItem;
                            // Posted to the main handler because the callback thread is not
                            // guaranteed to be the main thread, and binding and starting run
                            // there.
                            DownloadDispatcher.getInstance().getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // 先增加状态监听器，再进行下载/安装相关的操作
                                    addOrderShelvedDownloadStatusChangeListener(orderUrl, finalDownloadItem.downloadModel);
                                    TTDownloader.inst(GlobalInfo.getContext()).action(finalDownloadItem.downloadModel.getDownloadUrl(), finalDownloadItem.downloadModel.getId(), 2, finalDownloadItem.eventConfig, new AdDownloadController.Builder().build());
                                }
                            });
                        } else {
                            showOrderFailedToast();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        showOrderFailedToast();
                    }
                });
            }
        });
    }

    // 将已有的状态监听器绑定到预约下载的 model 上，没有监听器时绑定一个空监听
    public void addOrderShelvedDownloadStatusChangeListener(String orderUrl, DownloadModel downloadModel) {
        final CommonDownloadHandler downloadHandler = DownloadDispatcher.getInstance().getCommonDownloadHandler(orderUrl);
        if (downloadHandler != null) {
            final Map<Integer, Object> listenerMap = downloadHandler.getStatusChangeListenerMap();
            if (listenerMap == null || listenerMap.isEmpty()) {
                TTDownloader.inst(GlobalInfo.getContext()).bind(1, null, downloadModel);
                return;
            }
            for (Map.Entry<Integer, Object> entry : listenerMap.entrySet()) {
                final Integer id = entry.getKey();
                final Object value = entry.getValue();
                if (value instanceof DownloadStatusChangeListener) {
                    TTDownloader.inst(GlobalInfo.getContext()).bind(id, (DownloadStatusChangeListener) value, downloadModel);

                } else if (value instanceof SoftReference && ((SoftReference) value).get() instanceof DownloadStatusChangeListener) {

                    TTDownloader.inst(GlobalInfo.getContext()).bind(id, (DownloadStatusChangeListener) ((SoftReference) value).get(), downloadModel);
                }
            }
        } else {
            TTDownloader.inst(GlobalInfo.getContext()).bind(1, null, downloadModel);
        }
    }

    /**
     * Request body for the create call; convert_info is stored as a JSON string rather than a
     * nested object, and booking_scene is fixed at 2. A put failure is only printed, so the body
     * may be partial.
     */
    public byte[] getOrderAddedRequestBody(String orderUrl, OrderConvertInfo orderConvertInfo) {
        JSONObject requestBody = new JSONObject();

        try {
            requestBody.put("convert_info", orderConvertInfo.toString());
            requestBody.put("order_url", orderUrl);
            requestBody.put("booking_scene", 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getBytes uses the platform default charset, while the content type sent with it declares
        // UTF-8.
        return requestBody.toString().getBytes();
    }

    /**
     * Reports the user's Wi-Fi choice: first an analytics event for the in-memory AD order, then a
     * fire-and-forget update request whose answer is ignored.
     */
    public void submitWifiChoose(final String orderId, final int wifiStatus) {
        // The key is built as the AD biz type plus the order id; if no such item is in memory, the
        // null access inside the event helper is caught and no event is sent.
        sendOrderDownloadWifiChooseEvent(orderItemMap.get(BizType.AD + orderId), wifiStatus);
        if (GlobalInfo.getDownloadNetworkFactory() == null) {
            TTDownloaderMonitor.inst().monitorDataError("getDownloadNetworkFactory == NULL");
            return;
        }
        DownloadComponentManager.getInstance().submitCPUTask(new Runnable() {
            @Override
            public void run() {
                GlobalInfo.getDownloadNetworkFactory().postBody("https://apps.orders.example/booking/upd", getWifiChooseRequestBody(orderId, wifiStatus), "application/json; charset=utf-8", 0, new IHttpCallback() {
                    @Override
                    public void onResponse(String response) {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
            }
        });
    }

    /**
     * need_wifi carries the caller's flag as is; submitOrderAdded sends 1.
     */
    public byte[] getWifiChooseRequestBody(String orderId, int wifiStatus) {
        JSONObject requestBody = new JSONObject();

        try {
            requestBody.put("order_id", orderId);
            requestBody.put("need_wifi", wifiStatus);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return requestBody.toString().getBytes();
    }

    /**
     * Runs a query pass at once.
     */
    public void start() {
        start(0);
    }

    /**
     * Schedules a query pass after delay milliseconds unless order download is disabled in
     * settings. The task rebuilds orderItemMap from disk, builds all requests, sets requestCount
     * to their total and only then fires them, so no callback can bring the count to zero before
     * every request is counted.
     */
    public void start(long delay) {
        if (GlobalInfo.getDownloadSettings().optInt("disable_order_download") == 1) {
            return;
        }
        DownloadComponentManager.getInstance().submitScheduledTask(new Runnable() {
            @Override
            public void run() {
                Map<String, ?> orderMap = GlobalInfo.getContext().getSharedPreferences("sp_order_download", Context.MODE_PRIVATE).getAll();
                if (orderMap == null) {
                    return;
                }
                // Cleared first so orders removed from disk since the last pass do not linger in
                // memory.
                orderItemMap.clear();
                for (Map.Entry<String, ?> entry : orderMap.entrySet()) {
                    OrderItem orderItem = OrderItem.fromString(String.valueOf(entry.getValue()));
                    orderItemMap.put(orderItem.getKey(), orderItem);
                }
                List<Request> adRequests = createAdRequest(orderItemMap);
                List<Request> gameRequests = createGameRequest(orderItemMap);
                List<Request> sComponentRequests = createSComponentRequest(orderItemMap);
                // Example: one batched AD request, two per-order game requests and none for
                // SComponent give a count of 3; doDownload runs when the third callback decrements
                // it to 0.
                requestCount.set(adRequests.size() + gameRequests.size() + sComponentRequests.size());
                for (Request request : adRequests) {
                    requestAdApi(request);
                }
                for (Request request : gameRequests) {
                    requestGameApi(request);
                }
                for (Request request : sComponentRequests) {
                    requestSComponentApi(request);
                }
            }
        }, delay);
    }

    /**
     * Builds an AD OrderItem stamped with the current time; the order URL and model are filled
     * only when the model manager knows the id, and the model only if it is an AdDownloadModel.
     * Returns null for an empty orderId.
     */
    public OrderItem generateAdOrderItem(String orderId, long id) {
        if (TextUtils.isEmpty(orderId)) {
            return null;
        }
        final DownloadModel downloadModel = ModelManager.getInstance().getDownloadModel(id);
        final OrderItem orderItem = new OrderItem();
        orderItem.orderId = orderId;
        orderItem.bizType = OrderDownloader.BizType.AD;
        orderItem.orderTime = System.currentTimeMillis();
        if (downloadModel == null) {
            return orderItem;
        }
        orderItem.orderUrl = downloadModel.getDownloadUrl();
        if (downloadModel instanceof AdDownloadModel) {
            orderItem.downloadModel = (AdDownloadModel) downloadModel;
        }
        return orderItem;

    }

    /**
     * Batches every AD order whose retry time has come into one request with comma-joined ids and
     * the device id. Example: lastRequestTime 1000 and interval 500 at time 1200 give 1500 > 1200,
     * so that order is skipped this pass.
     */
    public List<Request> createAdRequest(Map<String, OrderItem> orderItems) {
        long currentTime = System.currentTimeMillis();
        StringBuilder adRequestBuilder = new StringBuilder();
        for (OrderItem orderItem : orderItems.values()) {
            if (!BizType.AD.equals(orderItem.bizType) || orderItem.lastRequestTime + orderItem.nextRequestInterval > currentTime) {
                continue;
            }
            // Each id is prepended with a leading comma, so ids a then b build ",b,a", and
            // dropping the first character gives "b,a".
            adRequestBuilder.insert(0, orderItem.orderId).insert(0, ',');
        }
        List<Request> requests = new ArrayList<>();
        // A builder of length 0, or only a comma left by an empty id, means no order is due, so an
        // empty list is returned and no request is counted.
        if (adRequestBuilder.length() <= 1) {
            return requests;
        }
        Map<String, Object> requestParam = new HashMap<>();
        requestParam.put("did", GlobalInfo.getUserInfoListener() != null ? GlobalInfo.getUserInfoListener().getDeviceId() : "");
        String orderIds = adRequestBuilder.toString().substring(1);
        requestParam.put("order_ids", orderIds);
        requests.add(new Request(orderIds, BizType.AD, apiList.get(BizType.AD), requestParam));
        return requests;
    }

    /**
     * Unlike AD, each due game order gets its own request sent to its own order URL, with the
     * model's extra JSON as a string or empty when there is none.
     */
    public List<Request> createGameRequest(Map<String, OrderItem> orderItems) {
        long currentTime = System.currentTimeMillis();
        List<Request> requests = new ArrayList<>();
        for (OrderItem orderItem : orderItems.values()) {
            if (!BizType.GAME.equals(orderItem.bizType) || orderItem.lastRequestTime + orderItem.nextRequestInterval > currentTime) {
                continue;
            }
            Map<String, Object> requestParam = new HashMap<>();
            requestParam.put("order_ids", orderItem.orderId);
            requestParam.put("extra", (orderItem.downloadModel != null && orderItem.downloadModel.getExtra() != null) ?
                    orderItem.downloadModel.getExtra().toString() : "");
            requests.add(new Request(orderItem.orderId, BizType.GAME, orderItem.orderUrl, requestParam));
        }
        return requests;
    }

    /**
     * Same batching as createAdRequest, for orders of the SComponent biz type.
     */
    public List<Request> createSComponentRequest(Map<String, OrderItem> orderItems) {
        long currentTime = System.currentTimeMillis();
        StringBuilder adRequestBuilder = new StringBuilder();
        for (OrderItem orderItem : orderItems.values()) {
            if (!BizType.SCOMPONENT.equals(orderItem.bizType) || orderItem.lastRequestTime + orderItem.nextRequestInterval > currentTime) {
                continue;
            }
            adRequestBuilder.insert(0, orderItem.orderId).insert(0, ',');
        }
        List<Request> requests = new ArrayList<>();
        if (adRequestBuilder.length() <= 1) {
            return requests;
        }
        Map<String, Object> requestParam = new HashMap<>();
        requestParam.put("did", GlobalInfo.getUserInfoListener() != null ? GlobalInfo.getUserInfoListener().getDeviceId() : "");
        String orderIds = adRequestBuilder.toString().substring(1);
        requestParam.put("order_ids", orderIds);
        // The base URL is read from the AD entry of apiList.
        requests.add(new Request(orderIds, BizType.SCOMPONENT, apiList.get(BizType.AD), requestParam));
        return requests;
    }

    /**
     * Logs a query event, then POSTs the batched AD query. Every callback, success or failure,
     * ends in checkRequestCount so the pass can finish.
     */
    public void requestAdApi(final Request request) {
        // The key joins the biz type with the request's orderIds, which for a batch is the whole
        // comma-joined list; when no item matches, the events keyed to it are not sent.
        final OrderItem orderItem = orderItemMap.get(request.bizType + request.orderIds);
        sendOrderDownloadEvent(orderItem, "order_download_query", null);
        if (GlobalInfo.getDownloadNetworkFactory() == null) {
            TTDownloaderMonitor.inst().monitorDataError("getDownloadNetworkFactory == NULL");
            return;
        }
        GlobalInfo.getDownloadNetworkFactory().execute("POST", request.baseUrl, request.params, new IHttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    handleResponse(request.bizType, new JSONObject(response), null);
                } catch (JSONException e) {
                    GlobalInfo.getTTMonitor().monitorException(e, "OrderDownloader requestAdApi handleResponse");
                }
                checkRequestCount();
            }

            @Override
            public void onError(Throwable throwable) {
                // Network failures are reported with order_status -1 and the error message, or an
                // empty message when there is no throwable.
                if (throwable != null) {
                    sendOrderDownloadQueryResultEvent(orderItem, -1, throwable.getMessage());
                } else {
                    sendOrderDownloadQueryResultEvent(orderItem, -1, "");
                }
                checkRequestCount();
            }
        });
    }

    /**
     * Per-order game query sent as GET. Unlike the batched queries, it passes its own item to
     * handleResponse, so a non-zero code is reported against that order.
     */
    public void requestGameApi(final Request request) {
        final OrderItem orderItem = orderItemMap.get(request.bizType + request.orderIds);
        sendOrderDownloadEvent(orderItem, "order_download_query", null);
        if (GlobalInfo.getDownloadNetworkFactory() == null) {
            TTDownloaderMonitor.inst().monitorDataError("getDownloadNetworkFactory == NULL");
            return;
        }
        GlobalInfo.getDownloadNetworkFactory().execute("GET", request.baseUrl, request.params, new IHttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    handleResponse(request.bizType, new JSONObject(response), orderItem);
                } catch (JSONException e) {
                    GlobalInfo.getTTMonitor().monitorException(e, "OrderDownloader requestGameApi handleResponse");
                }
                checkRequestCount();
            }

            @Override
            public void onError(Throwable throwable) {
                if (throwable != null) {
                    sendOrderDownloadQueryResultEvent(orderItem, -1, throwable.getMessage());
                } else {
                    sendOrderDownloadQueryResultEvent(orderItem, -1, "");
                }
                checkRequestCount();
            }
        });
    }

    /**
     * Same flow as requestAdApi for the batched SComponent query.
     */
    public void requestSComponentApi(final Request request) {
        final OrderItem orderItem = orderItemMap.get(request.bizType + request.orderIds);
        sendOrderDownloadEvent(orderItem, "order_download_query", null);
        if (GlobalInfo.getDownloadNetworkFactory() == null) {
            TTDownloaderMonitor.inst().monitorDataError("getDownloadNetworkFactory == NULL");
            return;
        }
        GlobalInfo.getDownloadNetworkFactory().execute("POST", request.baseUrl, request.params, new IHttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    handleResponse(request.bizType, new JSONObject(response), null);
                } catch (JSONException e) {
                    GlobalInfo.getTTMonitor().monitorException(e, "OrderDownloader requestAdApi handleResponse");
                }
                checkRequestCount();
            }

            @Override
            public void onError(Throwable throwable) {
                if (throwable != null) {
                    sendOrderDownloadQueryResultEvent(orderItem, -1, throwable.getMessage());
                } else {
                    sendOrderDownloadQueryResultEvent(orderItem, -1, "");
                }
                checkRequestCount();
            }
        });
    }


    /**
     * Applies a query answer. With code 0 and data, each parsed item is handled by status: 0 keeps
     * the order and stores the server's next retry interval with a fresh request time, 1 queues it
     * in shelvedItems for doDownload, and any other status deletes it from disk and memory.
     * Otherwise order_status -2 is reported for clickOrderItem, which is null for the batched
     * queries, so no event is sent.
     */
    public void handleResponse(String bizType, JSONObject resJSONObject, OrderItem clickOrderItem) {
        if (resJSONObject.optInt("code") == 0 && !resJSONObject.isNull("data")) {
            List<OrderDownloadItem> orderDownloadItems = getOrdersFromJson(bizType, resJSONObject.optJSONArray("data"));
            SharedPreferences.Editor editor = GlobalInfo.getContext().getSharedPreferences("sp_order_download", Context.MODE_PRIVATE).edit();
            OrderItem currentOrderItem;
            for (OrderDownloadItem item : orderDownloadItems) {
                if (item == null) {
                    continue;
                }
                currentOrderItem = orderItemMap.get(item.getKey());
                // An item returned without a model borrows the in-memory one, so the events and
                // the later download still have a model.
                if (item.downloadModel == null && currentOrderItem != null) {
                    item.downloadModel = currentOrderItem.downloadModel;
                }
                sendOrderDownloadQueryResultEvent(item, item.orderStatus);
                switch (item.orderStatus) {
                    case 0:
                        if (currentOrderItem != null) {
                            // Updating the in-memory item as well as disk means the next pass's
                            // throttle check sees the new interval without a reload.
                            currentOrderItem.nextRequestInterval = item.nextRequestInterval;
                            currentOrderItem.lastRequestTime = System.currentTimeMillis();
                            editor.putString(item.getKey(), currentOrderItem.toString());
                        }
                        break;
                    case 1:
                        // Shelved items stay on disk here; their stored orderTime is still needed
                        // by doDownload's duplicate check.
                        shelvedItems.add(item);
                        break;
                    default:
                        editor.remove(item.getKey());
                        orderItemMap.remove(item.getKey());
                        break;
                }
            }
            // All edits of this answer are written together in one asynchronous apply.
            editor.apply();
        } else {
            sendOrderDownloadQueryResultEvent(clickOrderItem, -2, "");
        }
    }

    /**
     * Parses each array element into an OrderDownloadItem; the first exception stops parsing,
     * keeps the items already added and is reported. A null array, as optJSONArray gives for a
     * non-array data field, yields an empty list.
     */
    private List<OrderDownloadItem> getOrdersFromJson(String bizType, JSONArray jsonArray) {
        List<OrderDownloadItem> items = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                items.add(OrderDownloadItem.fromJson(bizType, jsonArray.getJSONObject(i)));
            }
        } catch (Exception e) {
            GlobalInfo.getTTMonitor().monitorException(e, "OrderDownloader getOrdersFromJson");
        }
        return items;
    }

    /**
     * Reads one persisted order by the key bizType + orderId, or returns null when it is not
     * stored.
     */
    public static OrderItem getOrderItem(String bizType, String orderId) {
        final SharedPreferences sharedPreferences = GlobalInfo.getContext().getSharedPreferences("sp_order_download", Context.MODE_PRIVATE);
        final Map<String, ?> orderMap = sharedPreferences.getAll();
        String key = bizType + orderId;
        if (orderMap != null && orderMap.containsKey(key)) {
            return OrderItem.fromString(String.valueOf(orderMap.get(key)));
        }
        return null;
    }

    /**
     * Called once by every query callback; only the call that brings the count to 0 runs
     * doDownload, and any throwable from it is reported instead of reaching the network callback.
     */
    public void checkRequestCount() {
        if (requestCount.decrementAndGet() == 0) {
            try {
                doDownload();
            } catch (Throwable e) {
                GlobalInfo.getTTMonitor().monitorException(e, "OrderDownloader checkRequestCount");
            }
        }
    }

    /**
     * Drains shelvedItems from the end. For each item, earlier entries with the same non-empty
     * package name and non-zero stored order times are compared, the later-booked one is dropped
     * with check status 5, and the survivor is removed from disk, memory and the list and then
     * checked and started. Removals go through one editor applied at the end, so getOrderTime
     * still reads the stored times during the loop.
     */
    private void doDownload() {
        SharedPreferences.Editor editor = GlobalInfo.getContext().getSharedPreferences("sp_order_download", Context.MODE_PRIVATE).edit();
        int lastIndex;
        // lastIndex is lowered once per duplicate removed, so the next outer step starts just
        // below the current item's new position.
        for (int i = shelvedItems.size() - 1; i >= 0; i = lastIndex - 1) {
            lastIndex = i;
            String currentPackageName = shelvedItems.get(i).downloadModel.getPackageName();
            if (!TextUtils.isEmpty(currentPackageName)) {
                for (int j = i - 1; j >= 0; j--) {
                    String preItemPackageName = shelvedItems.get(j).downloadModel.getPackageName();
                    // Items whose stored order time is 0, meaning no persisted entry, are never
                    // treated as duplicates.
                    if (!TextUtils.isEmpty(preItemPackageName) && preItemPackageName.equals(currentPackageName) && getOrderTime(shelvedItems.get(j)) != 0 && getOrderTime(shelvedItems.get(i)) != 0) {
                        // 同一个包名只保留最早预约的一项，其余的移除
                        int nextIndex;
                        // Example: [A(p,t=5), B(q), C(p,t=3)] with i=2 and j=0 takes the else
                        // branch; A at 0 is removed, C shifts to 1, so i becomes 1, and lastIndex
                        // drops to 1 so the next step reaches B at 0.
                        if (getOrderTime(shelvedItems.get(j)) < getOrderTime(shelvedItems.get(i))) {
                            // Here the later item sits at i; removing it does not shift j, so j
                            // becomes the current item and the scan continues below it.
                            nextIndex = j;
                        } else {
                            nextIndex = i - 1;
                            i = j;
                        }
                        final OrderDownloadItem repeatItem = shelvedItems.get(i);
                        sendOrderDownloadCheckEvent(repeatItem, 5);
                        editor.remove(repeatItem.getKey());
                        orderItemMap.remove(repeatItem.getKey());
                        shelvedItems.remove(i);
                        lastIndex--;
                        i = nextIndex;
                    }
                }
            }
            // After the scan, i points at the earliest booking of this package, which is taken out
            // and checked.
            final OrderDownloadItem downloadItem = shelvedItems.get(i);
            editor.remove(downloadItem.getKey());
            orderItemMap.remove(downloadItem.getKey());
            shelvedItems.remove(i);
            int downloadStatus = doOrderDownloadCheck(downloadItem);
            // Only status 1 starts a download; statuses 2 to 4 are logged as the reason it was
            // skipped.
            if (downloadStatus == 1) {
                downloadItem.downloadModel.setIsOrderAndShelved(true);
                DownloadDispatcher.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // 先绑定状态监听器，再进行下载/安装相关的操作
                        TTDownloader.inst(GlobalInfo.getContext()).bind(1, null, downloadItem.downloadModel);
                        TTDownloader.inst(GlobalInfo.getContext()).action(downloadItem.downloadModel.getDownloadUrl(), downloadItem.downloadModel.getId(), 2, downloadItem.eventConfig, new AdDownloadController.Builder().build());
                    }
                });
            }
            sendOrderDownloadCheckEvent(downloadItem, downloadStatus);
        }
        editor.apply();
    }

    /**
     * Picks the check status in this order: 4 when the item does not allow download, 3 when its
     * URL is already started in the downloader, 2 when the app is installed, else 1 to start.
     */
    private int doOrderDownloadCheck(OrderDownloadItem item) {
        if (!item.enableDownload) {
            return 4;
        }
        if (TTDownloader.inst(GlobalInfo.getContext()).isStarted(item.downloadModel.getDownloadUrl())) {
            return 3;

        }
        if (ToolUtils.isInstalledApp(item.downloadModel)) {
            return 2;
        }
        return 1;
    }

    /**
     * Builds the event context for a model from the model manager's box, filling in a default
     * controller and an order_download event config with V3 events on and click events off when
     * none is registered. Returns null for a null model.
     */
    private ModelBox generateModelBox(DownloadModel downloadModel) {
        if (downloadModel == null) {
            return null;
        }
        DownloadController controller = ModelManager.getInstance().getDownloadController(downloadModel.getId());
        if (controller == null) {
            controller = new AdDownloadController.Builder().build();
        }
        DownloadEventConfig eventConfig = ModelManager.getInstance().getDownloadEventConfig(downloadModel.getId());
        if (eventConfig == null) {
            eventConfig = new AdDownloadEventConfig.Builder()
                    .setClickButtonTag("order_download")
                    .setClickItemTag("order_download")
                    .setIsEnableV3Event(true)
                    .setIsEnableClickEvent(false).build();
        }
        ModelBox box = ModelManager.getInstance().getModelBox(downloadModel.getId());
        box.model = downloadModel;
        box.controller = controller;
        box.event = eventConfig;
        return box;
    }

    /**
     * Sends an order_download event only when the item and its model are present; other calls do
     * nothing.
     */
    private void sendOrderDownloadEvent(OrderDownloadItem orderDownloadItem, String eventName, JSONObject extraJson) {
        if (orderDownloadItem != null && orderDownloadItem.downloadModel != null) {
            AdEventHandler.getInstance().sendEvent("order_download", eventName, extraJson, orderDownloadItem.downloadModel, orderDownloadItem.eventConfig,
                    new AdDownloadController.Builder().build());
        }
    }

    /**
     * OrderItem variant, which gets its controller and event config through generateModelBox.
     */
    private void sendOrderDownloadEvent(OrderItem orderItem, String eventName, JSONObject extraJson) {
        if (orderItem != null && orderItem.downloadModel != null) {
            ModelBox box = generateModelBox(orderItem.downloadModel);
            AdEventHandler.getInstance().sendEvent("order_download", eventName, extraJson, box);
        }
    }

    /**
     * Sends the book_button event with the conversion info plus order_url and the event refer set
     * to button. Nothing is sent when convertInfo is null or no model is registered for its cid.
     */
    private void sendBookButtonEvent(String orderUrl, OrderConvertInfo convertInfo) {
        JSONObject extraJson = new JSONObject();
        if (convertInfo != null) {
            extraJson = convertInfo.toJson();
        }

        try {
            extraJson.put("order_url", orderUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ModelBox box = convertInfo == null ? null : generateModelBox(ModelManager.getInstance().getDownloadModel(convertInfo.getCid()));
        if (box == null) {
            return;
        }
        box.event.setRefer("button");
        AdEventHandler.getInstance().sendEvent("video_end_ad", "book_button", extraJson, box);
    }

    /**
     * Callers pass a non-null item; order_url and order_id become the extra fields.
     */
    private void sendCancelOrderDownloadEvent(OrderItem orderItem) {
        JSONObject extraJson = new JSONObject();
        try {
            extraJson.putOpt("order_url", orderItem.orderUrl);
            extraJson.putOpt("order_id", orderItem.orderId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        sendOrderDownloadEvent(orderItem, "cancel_order_download", extraJson);
    }

    private void sendAddOrderDownloadEvent(OrderItem orderItem) {
        JSONObject extraJson = new JSONObject();
        try {
            extraJson.putOpt("order_url", orderItem.orderUrl);
            extraJson.putOpt("order_id", orderItem.orderId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        sendOrderDownloadEvent(orderItem, "add_order_download", extraJson);
    }

    /**
     * A null item makes the field access throw inside the try; the throwable is caught and the
     * null item then sends nothing.
     */
    private void sendOrderDownloadWifiChooseEvent(OrderItem orderItem, int wifiStatus) {
        JSONObject extraJson = new JSONObject();
        try {
            extraJson.putOpt("order_url", orderItem.orderUrl);
            extraJson.putOpt("order_id", orderItem.orderId);
            extraJson.putOpt("order_wifi_status", wifiStatus);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        sendOrderDownloadEvent(orderItem, "order_download_wifi_choose", extraJson);
    }

    /**
     * Status event for parsed answers: 0 pending, 1 shelved, other values are server statuses that
     * remove the order.
     */
    private void sendOrderDownloadQueryResultEvent(OrderDownloadItem orderItem, int type) {
        try {
            JSONObject extraJson = new JSONObject();
            extraJson.putOpt("order_status", type);
            sendOrderDownloadEvent(orderItem, "order_download_query_result", extraJson);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Status event for the query request itself, with -1 for network errors and -2 for an answer
     * without code 0 and data.
     */
    public void sendOrderDownloadQueryResultEvent(OrderItem orderItem, int type, String fail_msg) {
        try {
            JSONObject extraJson = new JSONObject();
            extraJson.putOpt("order_status", type);
            extraJson.putOpt("fail_msg", fail_msg);
            sendOrderDownloadEvent(orderItem, "order_download_query_result", extraJson);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * download_status takes the values from doOrderDownloadCheck (1 to 4) or 5 for a duplicate
     * dropped in doDownload.
     */
    private void sendOrderDownloadCheckEvent(OrderDownloadItem orderItem, int type) {
        try {
            JSONObject extraJson = new JSONObject();
            extraJson.putOpt("download_status", type);
            sendOrderDownloadEvent(orderItem, "order_download_check", extraJson);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Booking time from the persisted entry, or 0 when the order is no longer stored.
     */
    private long getOrderTime(OrderDownloadItem item) {
        OrderItem orderItem = getOrderItem(item.bizType, item.orderId);
        return orderItem != null ? orderItem.orderTime : 0;
    }

    /**
     * Posts the booking-failed toast to the main handler, since it is called from network
     * callbacks.
     */
    public void showOrderFailedToast() {
        DownloadDispatcher.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                GlobalInfo.getDownloadUIFactory().showToastWithDuration(9, GlobalInfo.getContext(), null, "预约失败，请重试", null, 0);
            }
        });
    }

    /**
     * Source-only annotation used as a holder of the biz type strings; they prefix the stored
     * order keys and choose which request builder handles an order.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BizType {
        String AD = "ad";
        String GAME = "game";
        String SCOMPONENT = "scomponent";
    }

    /**
     * One query to send: the biz type, the endpoint, the order ids (comma-joined for batched
     * types) and the request parameters.
     */
    public static class Request {
        String bizType;
        String baseUrl;
        String orderIds;
        Map<String, Object> params;

        public Request(String orderIds, String bizType, String baseUrl, Map<String, Object> params) {
            this.orderIds = orderIds;
            this.bizType = bizType;
            this.baseUrl = baseUrl;
            this.params = params;
        }
    }

    /**
     * Holds the single instance; the JVM creates it when getInstance first touches this class.
     */
    public static class SingleTonHolder {
        public static OrderDownloader INSTANCE = new OrderDownloader();

        private SingleTonHolder() {}
    }
}

/*
 * Builds a gzip-compressed, signed JSON upload of captured stack traces for the BaseRequest
 * pipeline. buildBody combines buildCommonJson (shared request fields, app id and custom params)
 * with one data entry per stack string. It encodes both through StringCodec and signs baseUrl plus
 * the query-style parameter string. The target URL comes from AnrUrlProvider; the request is type
 * 6 with priority 1, is never retried, and ignores responses.
 */
package com.velvatra.core.request;

import android.content.Context;

import com.velvatra.core.cache.AnrUrlProvider;
import com.velvatra.core.controller.SdkController;
import com.velvatra.core.network.ApiCallback;
import com.velvatra.core.perf.PerfMonitor;
import com.velvatra.core.util.DeviceInfo;
import com.velvatra.core.util.SignUtil;
import com.velvatra.core.util.StringCodec;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StackReportRequest extends BaseRequest {
    public static final String TAG = "a";
    public String appId;
    /**
     * Holds SdkController's app key rather than a URL; it is returned by getBaseUrl and also
     * prefixed to the signed string.
     */
    public String baseUrl;
    public Context context;
    /**
     * Written into every data entry as sdk_time.
     */
    public long startTime;
    public boolean sent = false;
    public List<String> stacks;
    public int offlineFlag;

    public StackReportRequest(Context context, int offlineFlag, List<String> stacks, long startTime) {
        this.context = context;
        this.offlineFlag = offlineFlag;
        this.stacks = stacks;
        this.appId = SdkController.getInstance().getAppId();
        this.baseUrl = SdkController.getInstance().getAppKey();
        this.startTime = startTime;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String buildBody() {
        String common;
        String data;
        String baseParams;
        String sign;
        JSONArray jsonArray;
        JSONObject jsonObject = new JSONObject();
        // Any exception is printed and the partly filled object is still returned, e.g. "{}" if
        // the failure comes before the first put.
        try {
            JSONObject commonJson = buildCommonJson();
            common = StringCodec.encode(commonJson.toString());
            jsonArray = new JSONArray();

            // Null or empty stacks produce an empty JSONArray, which is still encoded and sent as
            // data.
            if (stacks != null && !stacks.isEmpty()) {
                // Each entry repeats the same CPU and memory snapshot. cpu_d, mem_d and stack_d
                // hold nested objects serialized as strings, e.g. stack_d becomes
                // "{\"stack_s\":\"...\"}".
                for (String s : stacks) {
                    JSONObject jsonObjectData = new JSONObject();
                    JSONObject cpuJson = new JSONObject();
                    cpuJson.put("cpu_info_s", DeviceInfo.getCpuInfo());
                    cpuJson.put("cpu_core_c", PerfMonitor.getInstance().getCpuCoreCount());

                    JSONObject memJson = new JSONObject();
                    memJson.put("mem_t_s", PerfMonitor.getInstance().getTotalMemory());

                    JSONObject stackJson = new JSONObject();
                    stackJson.put("stack_s", s);

                    jsonObjectData.put("sdk_time", startTime);
                    jsonObjectData.put("sdk_start_time", SdkController.getInstance().getSdkStartTime());
                    jsonObjectData.put("cpu_d", cpuJson.toString());
                    jsonObjectData.put("mem_d", memJson.toString());
                    jsonObjectData.put("stack_d", stackJson.toString());

                    jsonArray.put(jsonObjectData);
                }
            }

            data = StringCodec.encode(jsonArray.toString());

            // The signature covers baseUrl followed by "api_ver=1.0&common=<c>&data=<d>". The body
            // carries the same three values plus sign as separate fields, so changing this order
            // or text changes the signature.
            baseParams = "api_ver=1.0&common=" + common + "&data=" + data;
            // 签名：baseUrl 与参数串拼接后计算
            sign = SignUtil.sign(baseUrl +
                    baseParams);
            jsonObject.put("common", common);
            jsonObject.put("data", data);
            jsonObject.put("api_ver", "1.0");
            jsonObject.put("sign", sign);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public byte[] getBodyBytes() {
        // Compressing here matches the gzip Content-Encoding header and isCompressed returning
        // true.
        return gzip(buildBody());
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Encoding", "gzip");
        headers.put("Content-Type", "application/json;charset=utf-8");
        return headers;
    }

    @Override
    public int getRequestType() {
        // Type 6 also selects the common and request field sets that buildCommonJson pulls from
        // JsonParams.
        return 6;
    }

    @Override
    public String getServerKey() {
        return AnrUrlProvider.getInstance().getAnrUrl();
    }

    @Override
    public boolean isCompressed() {
        return true;
    }

    @Override
    public void onResponse(ApiCallback callback) {
    }

    @Override
    public int getPriority() {
        return 1;
    }


    @Override
    public void onRawResponse(String response, ApiCallback callback) {
    }

    @Override
    public boolean shouldRetry(int error) {
        // A failed upload is dropped for any error code.
        return false;
    }

    /**
     * Writes offlineFlag under key "ofl" when the object is non-null; a JSONException is printed
     * and the object is left as it was.
     */
    public void putOfflineFlag(JSONObject commonJson, int offlineFlag) {
        try {
            if (commonJson != null) {
                commonJson.put("ofl", offlineFlag);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject buildCommonJson() {
        JSONObject commonJson = JsonParams.buildCommon(this.getRequestType());
        JSONObject requestJson = JsonParams.buildRequest(this.getRequestType());

        Map<String, Object> custom;
        try {
            commonJson.put("app_id", this.appId);

            // Every request key is copied into the common object, overwriting any same-named key,
            // including app_id set just above.
            for (Iterator<String> iterator = requestJson.keys(); iterator.hasNext(); ) {
                String next = iterator.next();
                Object info = requestJson.opt(next);
                commonJson.put(next, info);
            }

            custom = SdkController.getInstance().getCustomParams();
        } catch (JSONException e) {
            // If a put fails, keys copied so far are kept and custom params are skipped.
            return commonJson;
        }
        try {
            // Custom values are stringified and null values are dropped, e.g. {level: 3, tag:
            // null} becomes custom {"level":"3"}.
            if (custom != null && custom.size() > 0) {
                JSONObject jsonObject = new JSONObject();
                for (String key : custom.keySet()) {
                    Object obj = custom.get(key);
                    if (obj != null) {
                        jsonObject.put(key, obj.toString());
                    }
                }
                commonJson.put("custom", jsonObject);
            }
        } catch (Throwable e) {
        }
        return commonJson;
    }


    @Override
    public Object parseResponse(Map<String, List<String>> headers, Object contentInfo) throws IOException {
        // The content is passed through unchanged; headers are not inspected.
        return contentInfo;
    }

    @Override
    public Map<String, Object> getExtras() {
        return null;
    }
}

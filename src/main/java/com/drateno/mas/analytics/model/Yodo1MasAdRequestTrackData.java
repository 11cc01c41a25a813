package com.drateno.mas.analytics.model;

import android.text.TextUtils;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Yodo1MasAdRequestTrackData {
    private static final String TAG = Yodo1MasAdRequestTrackData.class.getSimpleName();

    /**
     * 每个mediation字段：
     * String name; // 聚合方名称 DRATENO
     * String adResult; // 广告结果，加载成功、加载失败
     * String adErrorCode; // 广告加载结果为失败时的错误码
     * String adErrorMessage; // 广告加载结果为失败时的详细错误信息
     * String mediationUnitId; // 当前展示来源广告ID
     * long adDuration; // 广告请求耗时
     */

    public Map<String, Yodo1MasMediationInfo> mediationList = new HashMap<>();

    /**
     * 兜底链路相关数据 ，字段如下
     * String adNetwork; // 广告源名称
     * String placement_id; // 广告ID
     * String result; // 广告请求结果 ： 跟 adResult相同
     * String errorCode; // 广告请求结果为失败时的错误码
     * String errorMessage; // 广告请求结果为失败时的详细错误信息
     * String mediation; // 广告中介名称
     * duration; // 广告加载时长
     **/
    public List<Yodo1MasAdRequestResultInfo.Yodo1MasWaterfallInfo> waterfallList = new ArrayList<>();

    public long startTime; //请求广告时间戳
    public long adDuration; //广告请求耗时

    public String adSessionId; //广告会话ID 唯一标识
    public Yodo1Mas.AdType adType = null; //广告类型 Yodo1Mas.AdType
    public Yodo1MasDataAnalytics.AdResult adResult = null; //广告结果，加载成功、加载失败
    public String adErrorCode; // 广告加载结果为失败时的错误码
    public String adErrorMessage; // 广告加载结果为失败时的详细错误信息

    public String adCurrentSource; // 当前展示来源广告源名称、adsource
    public String adCurrentMediation; // 当前展示来源广告中介名称、mediation

    public String networkConnectivity = "unknown"; // 网络状态 string - unknown
    private static final int MAX_ERROR_MESSAGE_BYTES = 255;

    /**
     * Cuts a string so its UTF-8 encoding fits in maxBytes without splitting a character. Null or
     * empty input comes back as given.
     */
    private static String truncateToMaxBytes(String str, int maxBytes) {
        if (str == null || str.isEmpty()) {
            return str;
        }

        try {
            byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
            if (bytes.length <= maxBytes) {
                return str;
            }

            int offset = maxBytes;

            // UTF-8 continuation bytes look like 10xxxxxx. While the byte at the cut is one, the
            // character before it is incomplete, so step back until the cut lands on a character's
            // first byte. Example: "aéb" is 61 C3 A9 62; with maxBytes 2 the cut falls on A9 and
            // moves back before C3, giving "a", while with maxBytes 3 it falls on 62, giving "aé".
            while (offset > 0 && (bytes[offset] & 0xC0) == 0x80) {
                offset--;
            }

            return new String(bytes, 0, offset, StandardCharsets.UTF_8);

        } catch (OutOfMemoryError oom) {
            // This fallback cuts by char count, not bytes, so the result is only bounded in chars.
            return str.substring(0, Math.min(str.length(), maxBytes));
        } catch (Exception e) {
            Yodo1MasLog.d(TAG, "truncateToMaxBytes error: " + e.getMessage());
            return str.substring(0, Math.min(str.length(), maxBytes));
        }
    }

    public static class Yodo1MasMediationInfo {
        public String name; // 聚合方名称 DRATENO
        public String adResult; // 广告结果，加载成功、加载失败
        public String errorCode; // 广告加载结果为失败时的错误码
        public String errorMessage; // 广告加载结果为失败时的详细错误信息
        public long duration; // 广告请求耗时
        public String unitId; // 当前展示来源广告ID、placement_id

        public Yodo1MasMediationInfo() {
        }

        public Yodo1MasMediationInfo(Yodo1MasAdRequestResultInfo resultInfo) {
            if (resultInfo != null) {
                this.name = resultInfo.mediationName;
                this.adResult = resultInfo.adResult;
                this.unitId = resultInfo.mediationUnitId;
                this.duration = resultInfo.adDuration;
                this.errorCode = resultInfo.adErrorCode;
                this.errorMessage = resultInfo.adErrorMessage;
            }
        }
    }

    /**
     * If adType or adResult is null, the NPE is caught below. The object is still returned,
     * holding only the keys put before the failure.
     */
    public JSONObject toTrackJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("adDuration", adDuration);
            json.put("adType", adType.getName());
            json.put("adResult", adResult.name);
            json.put("adErrorCode", adErrorCode);
            json.put("adErrorMessage", truncateToMaxBytes(adErrorMessage, MAX_ERROR_MESSAGE_BYTES));
            json.put("adCurrentSource", adCurrentSource);
            json.put("adCurrentMediation", adCurrentMediation);
            json.put("adSessionId", adSessionId);
            json.put("networkConnectivity", networkConnectivity);

            // 遍历 mediationList
            JSONArray mediationsArray = new JSONArray();
            // The map key is not written. Entries come out in HashMap order, so the array order is
            // not stable between runs.
            for (Map.Entry<String, Yodo1MasMediationInfo> entry : mediationList.entrySet()) {
                Yodo1MasMediationInfo info = entry.getValue();
                JSONObject medJson = new JSONObject();
                medJson.put("name", info.name);
                medJson.put("result", info.adResult);
                if (!TextUtils.isEmpty(info.unitId)) {
                    medJson.put("unit_id", info.unitId);
                }
                medJson.put("duration", info.duration);

                // 当 name 不是 "DRATENO" 时，才添加 errorCode 和 errorMessage
                if (!TextUtils.equals(info.name, "DRATENO")) {
                    if (!TextUtils.isEmpty(info.errorCode)) {
                        medJson.put("errorCode", info.errorCode);
                    }
                    if (!TextUtils.isEmpty(info.errorMessage)) {
                        medJson.put("errorMessage", truncateToMaxBytes(info.errorMessage, MAX_ERROR_MESSAGE_BYTES));
                    }
                }

                mediationsArray.put(medJson);
            }
            json.put("mediations", mediationsArray);

            // 兜底链路解析
            JSONArray waterfallsArray = new JSONArray();
            if (waterfallList != null) {
                for (Yodo1MasAdRequestResultInfo.Yodo1MasWaterfallInfo waterfall : waterfallList) {
                    JSONObject waterfallJson = new JSONObject();
                    // Each waterfall entry repeats the outer adSessionId, so it can be matched on
                    // its own.
                    waterfallJson.put("adSessionId", adSessionId);
                    waterfallJson.put("adNetwork", waterfall.adNetwork);
                    waterfallJson.put("mediation", waterfall.mediation);
                    waterfallJson.put("duration", waterfall.duration);
                    waterfallJson.put("result", waterfall.result);
                    waterfallJson.put("placement_id", waterfall.placement_id);
                    if (!TextUtils.isEmpty(waterfall.errorCode)) {
                        waterfallJson.put("errorCode", waterfall.errorCode);
                    }
                    if (!TextUtils.isEmpty(waterfall.errorMessage)) {
                        waterfallJson.put("errorMessage", truncateToMaxBytes(waterfall.errorMessage, MAX_ERROR_MESSAGE_BYTES));
                    }
                    waterfallsArray.put(waterfallJson);
                }
            }

            // The "waterfalls" key is left out entirely when there are no entries, rather than
            // written as an empty array.
            if (waterfallsArray.length() > 0) {
                json.put("waterfalls", waterfallsArray);
            }

        } catch (Exception e) {
            Yodo1MasLog.d(TAG, e.getMessage());
        }

        return json;
    }

}

/*
 * Builds the upload JSON for an emergency record: header fields from the Emergency and the stored
 * user and hospital ids, plus every stored key-value pair nested under "SaveInfo".
 */
package com.galsadex.mworkstation.utils;

import com.galsadex.mworkstation.database.manager.SimpleKeyValueManager;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.SimpleKeyValue;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamUtil {

    public static String getJsonForUpload(Emergency emergcy) {
        List<SimpleKeyValue> keyValues = SimpleKeyValueManager.getAllKeyValueByDocid();
        // With no stored pairs the method returns null before the emergency is read.
        if (keyValues.isEmpty())
            return null;
        SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", helper.getDocid());
            jsonObject.put("MEID", emergcy.getID());
            jsonObject.put("AccountID", emergcy.getAccountID());
            jsonObject.put("PatientName", emergcy.getAccountName());
            jsonObject.put("OperatorID", helper.getHospitalId());
            jsonObject.put("TempletID", emergcy.getMoudleId());
            jsonObject.put("StartTime", emergcy.getCreateTime());
            jsonObject.put("EndTime", emergcy.getEndTime());
            jsonObject.put("FatherID", 0);
            jsonObject.put("StatusID", 0);
            jsonObject.put("Remark", "");
            jsonObject.put("SpareField20", 0);

            JSONObject jsonSaveInfo = new JSONObject();
            for (SimpleKeyValue keyValue : keyValues) {
                // JSONObject.put replaces an existing key, so for duplicate keys the last pair in
                // the list wins.
                jsonSaveInfo.put(keyValue.getKey(), keyValue.getValue());
            }
            jsonObject.put("SaveInfo", jsonSaveInfo);
            jsonObject.put("SaveIf03", "");
            jsonObject.put("SaveIf04", "");

        } catch (JSONException e) {
            // On a JSONException the fields added so far are still returned as a string.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}

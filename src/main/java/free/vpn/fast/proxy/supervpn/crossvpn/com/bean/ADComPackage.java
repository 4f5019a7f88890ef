/*
 * Turns a server reply into a result code, a message and an optional JSON payload. The string
 * constructor parses with JsonUtil. If parsing returns null, it falls back to the same NO_DATA
 * code and network-failure message that the no-arg constructor uses. A "result" object is kept as
 * is, a "result" array is wrapped under a "result" key so callers always get a JSONObject, and any
 * other shape leaves the payload null. isSuccess compares the code with "000000".
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.bean;

import free.vpn.fast.proxy.supervpn.crossvpn.com.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ADComPackage {
    private String resultCode;
    private String resultMessage;
    private JSONObject businessData;

    public ADComPackage() {
        this.resultCode = "NO_DATA";
        this.resultMessage = "Network connection failed, please try to reconnect";
    }
    public ADComPackage(String resultCode, String resultMessage) {
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
    }

    public ADComPackage(String strJson) {
        JSONObject res = JsonUtil.parse(strJson);
        if(res !=null) {
            // optString returns an empty string for a missing key, so on this path the code and
            // message are never null.
            this.resultCode = res.optString("resultCode");
            this.resultMessage = res.optString("resultMessage");
            if(res.optJSONObject("result")!=null){
                 this.businessData = res.optJSONObject("result");
            }else if(res.optJSONArray("result")!=null){
                // Wrap an array result in an object under the "result" key
                JSONArray jsonArray = res.optJSONArray("result");
                JSONObject jsonResult = new JSONObject();
                // If put throws, the empty jsonResult is still stored as the payload.
                try {
                    jsonResult.put("result", jsonArray);
                }catch (JSONException e){}
                this.businessData = jsonResult;
            }else{
                this.businessData = null;
            }
        }else {
            this.resultCode = "NO_DATA";
            this.resultMessage = "Network connection failed, please try to reconnect";
            this.businessData = null;
        }

    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage(){
        return resultMessage;
    }

    public boolean isSuccess() {
        // Calling equals on the literal makes a null code from the two-argument constructor give
        // false instead of throwing.
        return "000000".equals(resultCode);
    }

    public JSONObject getBusinessData() {
        return businessData;
    }
}

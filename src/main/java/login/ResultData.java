/*
 * Gson target for the JSON answer of the profile request. The outer fields carry status, and Data
 * carries the user's identifier, nickname and icon addresses. Gson fills the public fields
 * directly by matching JSON keys to field names, so parsing does not go through the setters.
 */
package login;

public class ResultData {
    public String result;
    public String description;
    public String code;
    /**
     * Null when the JSON carries no data object.
     */
    public Data data;

    public void setResult(String result) {
        this.result = result;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getResult() {
        return result;
    }

    public String getDescription() {
        return description;
    }

    public String getCode() {
        return code;
    }

    /**
     * Static, so Gson can build it without an enclosing ResultData; each field name must match its
     * JSON key exactly, including case and the underscore suffixes.
     */
    static class Data {
       /**
        * Icon addresses at several sizes; only miliaoIcon_120 is passed on to the login callback.
        */
       public String miliaoIcon_90;
       /**
        * Filled from the JSON key unionId, because Gson goes by field name and not by the
        * getUserId and setUserId accessors.
        */
       public String unionId;
       public String miliaoNick;
       public String miliaoIcon_75;
       public String miliaoIcon_320;
       public String miliaoIcon_120;
       public String miliaoIcon_orig;
       public String miliaoIcon;

        public void setMiliaoIcon_90(String miliaoIcon_90) {
            this.miliaoIcon_90 = miliaoIcon_90;
        }

        public void setMiliaoNick(String miliaoNick) {
            this.miliaoNick = miliaoNick;
        }

        public void setMiliaoIcon_75(String miliaoIcon_75) {
            this.miliaoIcon_75 = miliaoIcon_75;
        }

        public void setMiliaoIcon_320(String miliaoIcon_320) {
            this.miliaoIcon_320 = miliaoIcon_320;
        }

        /**
         * Named for a user id, but writes unionId, the same field the JSON key unionId fills.
         */
        public void setUserId(String unionId) {
            this.unionId = unionId;
        }

        public void setMiliaoIcon_120(String miliaoIcon_120) {
            this.miliaoIcon_120 = miliaoIcon_120;
        }

        public void setMiliaoIcon_orig(String miliaoIcon_orig) {
            this.miliaoIcon_orig = miliaoIcon_orig;
        }

        public void setMiliaoIcon(String miliaoIcon) {
            this.miliaoIcon = miliaoIcon;
        }

        public String getMiliaoIcon_90() {
            return miliaoIcon_90;
        }

        public String getMiliaoNick() {
            return miliaoNick;
        }

        public String getMiliaoIcon_75() {
            return miliaoIcon_75;
        }

        public String getMiliaoIcon_320() {
            return miliaoIcon_320;
        }

        /**
         * Returns unionId; showResult passes it on as the user's id.
         */
        public String getUserId() {
            return unionId;
        }

        public String getMiliaoIcon_120() {
            return miliaoIcon_120;
        }

        public String getMiliaoIcon_orig() {
            return miliaoIcon_orig;
        }

        public String getMiliaoIcon() {
            return miliaoIcon;
        }
    }
}

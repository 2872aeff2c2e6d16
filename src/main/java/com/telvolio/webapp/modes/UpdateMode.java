/*
 * An update answer that Gson fills from the JSON fields code, msg and datas, where datas holds
 * v_no and path.
 */
package com.telvolio.webapp.modes;

public class UpdateMode {

    /**
     * Marks an error answer, as in {"code":"-1","msg":...}.
     */
    public static final String ERROR_CODE = "-1";

    private String code;
    private String msg;
    private Datas datas;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Datas getDatas() {
        return datas;
    }

    public static class Datas {
        /**
         * Fields absent from the JSON keep their defaults: 0 for v_no, null for path.
         */
        private long v_no;
        private String path;

        public long getV_no() {
            return v_no;
        }

        public String getPath() {
            return path;
        }
    }
}

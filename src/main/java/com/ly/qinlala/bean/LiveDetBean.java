/*
 * Holds one live room's id, long messageKey and pull address under result. Both levels implement
 * Serializable, so the whole object can be written out with Java serialization.
 */
package com.ly.qinlala.bean;

import java.io.Serializable;

public class LiveDetBean implements Serializable {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private int id;
        private long messageKey;
        private String pullFlowAddress;

        public int getId() {
            return id;
        }

        public long getMessageKey() {
            return messageKey;
        }

        public String getPullFlowAddress() {
            return pullFlowAddress;
        }
    }
}

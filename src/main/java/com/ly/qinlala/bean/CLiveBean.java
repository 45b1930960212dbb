/*
 * Holds one live room under result.live: id, long messageKey, push stream address and room name.
 * Every nested level implements Serializable, since Java serialization throws
 * NotSerializableException when a field reaches a non-serializable object; with no
 * serialVersionUID, changing fields breaks reading older serialized copies.
 */
package com.ly.qinlala.bean;

import java.io.Serializable;

public class CLiveBean implements Serializable {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private LiveBean live;

        public LiveBean getLive() {
            return live;
        }

        public static class LiveBean implements Serializable {
            private int id;
            private long messageKey;
            private String pushTheStreamAddress;
            private String roomName;

            public int getId() {
                return id;
            }

            public long getMessageKey() {
                return messageKey;
            }

            public String getPushTheStreamAddress() {
                return pushTheStreamAddress;
            }

            public String getRoomName() {
                return roomName;
            }
        }
    }
}

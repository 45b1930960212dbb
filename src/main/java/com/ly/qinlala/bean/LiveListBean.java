/*
 * Holds live rooms under result.list, each with id, room name, user name and head image URL.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class LiveListBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /**
             * The id is an int that reads 0 if never written, so it cannot be told apart from a
             * real id of 0.
             */
            private int id;
            private String roomName;
            private String userName;
            private String headUrl;

            public int getId() {
                return id;
            }

            public String getRoomName() {
                return roomName;
            }

            public String getUserName() {
                return userName;
            }

            public String getHeadUrl() {
                return headUrl;
            }
        }
    }
}

/*
 * Top-level result is a list of entries with coaching time, head image address, id, phone and user
 * name, read through getters only; nothing here sets them.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class TutorBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Kept as text, not a number, so it is shown or parsed exactly as received.
         */
        private String coachTime;
        private String headUrl;
        private int id;
        private String telephone;
        private String userName;

        public String getCoachTime() {
            return coachTime;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public int getId() {
            return id;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getUserName() {
            return userName;
        }
    }
}

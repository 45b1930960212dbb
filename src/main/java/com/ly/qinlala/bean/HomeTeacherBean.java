/*
 * Holds teachers under result.list, each with id, label, name, organization name and a topUrl, all
 * read-only.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class HomeTeacherBean {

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
            private int id;
            private String label;
            /**
             * Uses name, not the userName seen in other lists here, so code reading several beans
             * cannot fetch it the same way.
             */
            private String name;
            private String organizationName;
            private String topUrl;

            public int getId() {
                return id;
            }

            public String getLabel() {
                return label;
            }

            public String getName() {
                return name;
            }

            public String getOrganizationName() {
                return organizationName;
            }

            public String getTopUrl() {
                return topUrl;
            }
        }
    }
}

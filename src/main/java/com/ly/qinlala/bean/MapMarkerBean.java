/*
 * Holds a flat list of places directly under result, each with id, coordinates, name, address and
 * telephone; the organization fields use snake_case.
 */
package com.ly.qinlala.bean;

import java.util.List;

public class MapMarkerBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private int id;
        /**
         * Coordinates are doubles that read 0.0 if never written, which is a real point on the
         * map, so check them before placing a marker.
         */
        private double latitude;
        private double longitude;
        private String organization_addr;
        private String organization_name;
        private String telephone;

        public int getId() {
            return id;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getOrganization_addr() {
            return organization_addr;
        }

        public String getOrganization_name() {
            return organization_name;
        }

        public String getTelephone() {
            return telephone;
        }
    }
}
